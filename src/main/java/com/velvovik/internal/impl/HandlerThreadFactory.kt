/*
 * Creates threads through the default factory and names each one CASHandler-N, with N counting up
 * from 1 across every thread this factory makes.
 */
package com.velvovik.internal.impl

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class HandlerThreadFactory : ThreadFactory {

    private val defaultFactory = Executors.defaultThreadFactory()
    private val threadCounter = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        val thread = defaultFactory.newThread(r)
        thread.name = "CASHandler-" + threadCounter.incrementAndGet()
        return thread
    }
}
