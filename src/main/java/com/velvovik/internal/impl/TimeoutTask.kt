/*
 * Schedules a one-shot callback in one of two modes, fixed by the constructor. Mode 0 weakly holds
 * a Runnable along with a Handler; run executes it once, and cancel removes it from that handler.
 * Mode 1 weakly holds a MediationUnit. startRequest cancels any earlier timeout, begins the unit's
 * request and schedules this task on CASHandler; run then calls onRequestTimeout if the unit is
 * still reachable. Because run and cancel both clear the handler and target, each scheduled run
 * fires at most once.
 */
package com.velvovik.internal.impl

import android.os.Handler

import ads.Analytic_Service
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.sceneDurationMillis

import refs.RunnableRef

import util.AdUtils

import java.lang.ref.WeakReference

import org.json.JSONException

/**
 * Mode is 0 for the handler constructor and 1 for the no-argument one, and never changes
 * afterward.
 */
internal open class TimeoutTask private constructor(private val mode: Int) : sceneDurationMillis {

    constructor() : this(1)

    private var handler: Handler? = null
    /**
     * Holds a RunnableRef in mode 0 and a WeakReference to the unit in mode 1; casts elsewhere
     * rely on this.
     */
    private var target: Any? = null

    /**
     * The Runnable is held only weakly, so this task does not keep it alive.
     */
    constructor(handler: Handler?, work: Runnable) : this(0) {
        this.handler = handler
        target = RunnableRef(WeakReference(work))
    }

    @Throws(JSONException::class)
    open fun startRequest(unit: MediationUnit) {
        cancel()
        target = WeakReference(unit)
        unit.beginRequest()
        // If beginRequest leaves the target cleared, no timeout is scheduled.
        if (target != null)
            // The delay is a fifth of the request timeout, so a 10000 ms timeout fires after 2000
            // ms.
            CASHandler.schedule(
                (AdUtils.requestTimeoutMillis(Analytic_Service.settings) / 5).toLong(),
                this
            )
    }

    /**
     * Returns true when no unit is tracked or it was collected, so an absent target counts as
     * current.
     */
    open fun isCurrentUnit(unit: MediationUnit): Boolean {
        val current = (target as WeakReference<*>?)?.get() as MediationUnit?
        return current == null || current == unit
    }

    final override fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    /**
     * In mode 0, both a live Runnable and a handler are needed; in mode 1, only a reachable unit.
     */
    final override fun isActive(): Boolean {
        return when (mode) {
            0 -> {
                (target as RunnableRef).reference?.get() as Runnable? != null && handler != null
            }

            else -> {
                (target as WeakReference<*>?)?.get() != null
            }
        }
    }

    final override fun run() {
        when (mode) {
            0 -> {
                with(target as RunnableRef) {
                    (reference?.get() as Runnable?)?.run()
                    // Clearing the reference makes a second run a no-op.
                    reference = null
                }
                handler = null
            }

            else -> {
                // The handler and target are cleared before the callback, so a new request started
                // from within onRequestTimeout keeps its own handler and target.
                handler = null
                val unit = (target as WeakReference<*>?)?.get() as MediationUnit?
                target = null
                unit?.onRequestTimeout()
            }
        }
    }

    final override fun cancel() {
        when (mode) {
            0 -> {
                with(target as RunnableRef) {
                    val work = reference?.get() as Runnable?
                    if (work != null) {
                        // The Runnable is removed only while it is still reachable; a collected
                        // one leaves nothing to remove.
                        handler?.removeCallbacks(work)
                        reference = null
                    }
                }
                handler = null
            }

            else -> {
                target = null
                // Removes this task itself, the object that startRequest scheduled.
                handler?.removeCallbacks(this)
                handler = null
            }
        }
    }
}
