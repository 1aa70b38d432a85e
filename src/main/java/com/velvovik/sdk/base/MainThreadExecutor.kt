/*
 * Shared helpers to run work on the main looper, on one background looper thread, or on a small
 * thread pool.
 */
package com.velvovik.sdk.base

import android.os.HandlerThread
import android.os.Looper
import androidx.loader.content.i
import com.velvovik.internal.impl.HandlerThreadFactory
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object MainThreadExecutor {

    @JvmField
    val mainHandler = i(Looper.getMainLooper(), 1)

    @JvmField
    val executor = ThreadPoolExecutor(
        4,
        4,
        5,
        TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        HandlerThreadFactory()
    ).apply {
        allowCoreThreadTimeOut(true)
    }

    @JvmField
    val backgroundHandler: i

    @JvmStatic
    fun runOnMainAndWait(timeout: Long, callable: Callable<Any?>) {
        // Runs directly when already on the main looper's thread, because blocking there on a task
        // that only that thread can run would never finish.
        if (mainHandler.looper === Looper.myLooper()) {
            callable.call()
        } else {
            val future = FutureTask(callable)
            mainHandler.post(future)
            // A timeout of 0 waits without limit; otherwise it counts in seconds and get throws
            // TimeoutException.
            if (timeout == 0L) {
                future.get()
            } else {
                future.get(timeout, TimeUnit.SECONDS)
            }
        }
    }

    @JvmStatic
    fun postOnMainDelayed(delayMillis: Int, runnable: Runnable): DelayedTask {
        return mainHandler.b(delayMillis, runnable)
    }

    @JvmStatic
    fun postOnMain(runnable: Runnable) {
        mainHandler.b(0, runnable)
    }

    @JvmStatic
    fun postOnBackgroundDelayed(delayMillis: Int, runnable: Runnable): DelayedTask {
        return backgroundHandler.b(delayMillis, runnable)
    }

    @JvmStatic
    fun postOnBackground(runnable: Runnable) {
        backgroundHandler.post(runnable)
    }

    init {
        // The looper is read only after start, because a HandlerThread has no looper before its
        // thread runs.
        backgroundHandler = HandlerThread("CASHandler").run {
            start()
            i(looper, 1)
        }
    }
}
