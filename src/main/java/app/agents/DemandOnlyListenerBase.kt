/*
 * Keeps one untyped store chosen by the constructor: a Context2, or for kind 2 a PlaylistQueue,
 * for 3 a ConcurrentHashMap, and for any other value a Bundle. Each method casts store to the type
 * it needs, so getDurationUs only works after kind 2 and register only after kind 3.
 */
package app.agents

import app.render.Util
import com.velvovik.mediation.f_2
import app.context.Context2
import app.player.ExoPlayerImpl
import app.player.PlaylistQueue
import app.player.TimelineSource
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap

abstract class DemandOnlyListenerBase : TimelineSource {

    constructor(context: Context2) {
        this.store = context
    }

    @JvmField
    var store: Any

    constructor(kind: Int) {
        this.store = when (kind) {
            2 -> PlaylistQueue()
            3 -> ConcurrentHashMap<Any, Any>()
            else -> Bundle()
        }
    }


    /**
     * Throws ClassCastException unless this is an ExoPlayerImpl and store is a PlaylistQueue.
     */
    fun getDurationUs(): Long {
        val player = this as ExoPlayerImpl
        val timeline = player.currentTimeline()
        // an empty timeline has no known duration
        return if (timeline.isEmpty())
            -9223372036854775807L
        else
            Util.usToMs(
                timeline
                    .getWindow(
                        player.currentWindowIndex()
            ,store as PlaylistQueue,
                        0L
                )
                    .durationUs
            )
    }


    fun register(agent: f_2): Boolean {
        val map = store as ConcurrentHashMap<Any, Any>

            // putIfAbsent checks and inserts in one atomic step, so of two agents with the same
            // placementId only the first is kept; the second gets onAdFailedToLoad and false.
            if (map.putIfAbsent(agent.placementId, agent) != null) {
                agent.onAdFailedToLoad("The instance ID is already used", 0, 5)
                return false
            }


        return true
    }

}
