/*
 * A single class that serves three roles, picked by the constructor used, each reading the shared
 * `items` list with its own element type. `areConstraintsMet` casts every item to
 * `ConstraintCheck` and asks each one about a job spec. The three bind methods treat `items` as
 * extension handlers and forward view binding to those that match an element. The `CueSource`
 * methods expose `items` as the cues of one event at time 0, with `mode` deciding how time is
 * checked.
 */
package app.engine

import android.view.View
import androidx.work.Logger
import app.div.DivHostView
import app.expression.ValueResolver
import app.form.filter.DivElement
import app.support.Checks
import app.text.CueSource
import app.work.JobSpec
import app.work.constraint.ConstraintCheck
import app.work.constraint.ConstraintLabel
import app.work.constraint.ConstraintLogging
import app.work.constraint.NetworkLinkConstraint
import app.work.constraint.NetworkStateConstraint
import app.work.constraint.TypedConstraint
import app.work.tracker.TrackerSet
import com.yandex.mobile.ads.impl.jm1
import java.util.Collections

class ConstraintSet : CueSource {
    @JvmField
    val mode: Int

    /**
     * The element type depends on the constructor used; each method casts to the type it expects,
     * so items of another type fail at that cast.
     */
    @JvmField
    val items: List<Any?>

    /**
     * Keeps the caller's list itself, so later changes to it by the caller are visible here.
     */
    constructor(list: List<*>, mode: Int) {
        this.mode = mode
        this.items = list
    }

    /**
     * Mode 3 with a read-only view; the view still reflects changes made to the underlying list.
     */
    constructor(list: ArrayList<*>) {
        this.mode = 3
        this.items = Collections.unmodifiableList(list)
    }

    /**
     * Mode 5 with seven checks in a fixed order; the network tracker is shared by four of them.
     */
    constructor(trackers: TrackerSet) {
        this.mode = 5
        val network = trackers.networkTracker
        this.items = listOf<ConstraintCheck>(
            TypedConstraint(trackers.chargingTracker, 0),
            TypedConstraint(trackers.batteryTracker),
            TypedConstraint(trackers.storageTracker, 4),
            TypedConstraint(network, 2),
            TypedConstraint(network, 3),
            NetworkStateConstraint(network),
            NetworkLinkConstraint(network)
        )
    }

    /**
     * Gathers every check that applies to the spec and reports its tracker's current state as
     * constraining, logs them, and returns true only when none were gathered, so an empty `items`
     * gives true.
     */
    fun areConstraintsMet(workSpec: JobSpec): Boolean {
        val constrained = ArrayList<ConstraintCheck>()
        for (item in items) {
            val check = item as ConstraintCheck
            if (check.appliesTo(workSpec) && check.isConstrained(check.tracker.currentState())) {
                constrained.add(check)
            }
        }
        // The log line is written only when at least one check blocks the work.
        if (!constrained.isEmpty()) {
            Logger.d().a(
                ConstraintLogging.tag,
                "Work " + workSpec.id + " constrained by " + constrained.joinToString(transform = ConstraintLabel.instance)
            )
        }
        return constrained.isEmpty()
    }

    // True only when the element carries extensions and there are handlers to serve them
    fun hasExtensions(div: DivElement): Boolean {
        val extensions = div.extensions() as Collection<*>?
        if (extensions != null && !extensions.isEmpty()) {
            // A null or empty extension collection returns false before `items` is looked at.
            val empty = (items as Collection<*>).isEmpty()
            if (!empty) {
                return true
            }
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    fun onBeforeBindView(divView: DivHostView, resolver: ValueResolver, view: View, div: DivElement) {
        if (!hasExtensions(div)) {
            return
        }
        for (handler in items as List<jm1>) {
            if (handler.matches(div)) {
                handler.beforeBindView(divView, resolver, view, div)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun onBindView(divView: DivHostView, resolver: ValueResolver, view: View, div: DivElement) {
        if (!hasExtensions(div)) {
            return
        }
        for (handler in items as List<jm1>) {
            if (handler.matches(div)) {
                handler.bindView(divView, resolver, view, div)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun onUnbindView(divView: DivHostView, resolver: ValueResolver, view: View, div: DivElement) {
        if (!hasExtensions(div)) {
            return
        }
        for (handler in items as List<jm1>) {
            if (handler.matches(div)) {
                handler.unbindView(divView, resolver, view, div)
            }
        }
    }

    /**
     * Modes 1 and 2 return `items` at any time; every other mode returns them only for time at or
     * after 0, so time -5 in mode 3 gives an empty list.
     */
    override fun getCues(time: Long): List<Any?> {
        when (mode) {
            0, 3 -> return if (time >= 0L) items else Collections.emptyList()
            1, 2 -> return items
            else -> return if (time >= 0L) items else Collections.emptyList()
        }
    }

    /**
     * The single event sits at time 0; outside modes 1 and 2 any index other than 0 fails the
     * argument check.
     */
    override fun getEventTime(index: Int): Long {
        when (mode) {
            1, 2 -> return 0L
            else -> {
                Checks.checkArgument(index == 0)
                return 0L
            }
        }
    }

    override fun getEventTimeCount(): Int {
        return 1
    }

    /**
     * Outside modes 1 and 2, a time before 0 points to event 0 and any later time gives -1,
     * meaning no next event.
     */
    override fun getNextEventTimeIndex(time: Long): Int {
        when (mode) {
            1, 2 -> return -1
            else -> return if (time < 0L) 0 else -1
        }
    }
}
