package app.render

import android.util.Pair
import app.core.HolderRef
import app.tasks.VisibilityData
import app.visibility.ViewVisibilityHolder
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.inmobi.media.ib
import com.inmobi.media.m1_2
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Runs one of several deferred calls, chosen by [kind], with [target], [argument] and [extra].
 */
class DispatchRunnable(
    val target: Any?,
    val argument: Int,
    val extra: Any?,
    val kind: Int
) : Runnable {

    /**
     * The same fields with extra and argument swapped in the parameter list, so either argument
     * order builds the same runnable.
     */
    constructor(target: Any?, extra: Any?, argument: Int, kind: Int) : this(target, argument, extra, kind)

    override fun run() {
        // kind decides how target and extra are cast; a mismatched pairing throws
        // ClassCastException.
        when (kind) {
            // Deliver the event to every listener that has not been released.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val set = target as CopyOnWriteArraySet<ListenerHolder>
                // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
                // during delivery do not change this pass.
                for (entry in set) {
                    // Released holders are skipped entirely, with no flag, no flush mark and no
                    // delivery.
                    if (entry.released) continue
                    // -1 means no flag is recorded, but the event is still delivered.
                    if (argument != -1) entry.flags.add(argument)
                    entry.pendingFlush = true
                    (extra as ListenerEvent).invoke(entry.listener)
                }
            }
            // Pass the pair and the value to the holder's registry.
            1 -> {
                val impression = (target as HolderRef).holder as ViewVisibilityHolder
                val registry = impression.visibilityRegistry as app.registry.VisibilityRegistry
                @Suppress("UNCHECKED_CAST")
                val pair = extra as Pair<Int, VisibilityData>
                registry.record(pair.first, pair.second, argument)
            }
            // Deliver a result to the callback registered for the request code, or keep it for later.
            2 -> {
                val registry = target as app.activity.ResultRegistry
                val result = (extra as app.results.ResultHolder).value
                // A request code with no key is dropped without any effect.
                val key = registry.keyForCode[argument]
                if (key != null) {
                    val dispatcher = registry.callbacksByKey[key]
                    // With no callback the result is parked in pendingResults, and the key leaves
                    // waitingKeys.
                    if (dispatcher?.callback == null) {
                        registry.waitingKeys.remove(key)
                        registry.pendingResults[key] = result
                    } else {
                        val cb = dispatcher?.callback!!
                        // The callback runs only if the key was still launched, and removing the
                        // key means it runs at most once per launch.
                        if (registry.launchedKeys.remove(key)) {
                            cb.onResult(result)
                        }
                    }
                }
            }
            // Report a failed intent sender request as a result.
            3 -> {
                val registry = target as app.activity.ResultRegistry
                val exception = extra as android.content.IntentSender.SendIntentException
                val intent = android.content.Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                // The exception travels in the intent extra.
                registry.dispatchResult(argument, android.app.Activity.RESULT_CANCELED, intent)
            }
            // Hand the entry and the value to the store.
            4 -> {
                val sender = target as app.entries.Entry
                val tag = sender.id
                val store = extra as app.entries.EntryStore
                store.update(tag, sender.value, argument)
            }
            // Pass the collection and the index to the ad placer.
            5 -> {
                val index = argument
                val items = extra as Collection<*>
                MaxAdPlacer.b(target as MaxAdPlacer, index, items)
            }
            // Pass the ad object and the value to the InMobi component.
            6 -> {
                val ad = extra as ib
                val id = argument
                m1_2.a(target as m1_2, ad, id)
            }
            // Pass the DRM object and the value to the DRM helper.
            7 -> {
                val listener = target as com.monetization.ads.exo.drm.f_2.a_2
                val response = extra as com.monetization.ads.exo.drm.f_2
                val data = argument
                com.monetization.ads.exo.drm.f_2.a_2.b(listener, response, data)
            }
            // Report the new greatest scroll percentage.
            8 -> {
                val listener = target as app.tabs.TabsCallback
                val extras = extra as android.os.Bundle?
                val percentage = argument
                // argument goes through unchanged as the percentage, and extra may be null.
                listener.onGreatestScrollPercentageIncreased(percentage, extras)
            }
            // Pass the value and its argument to the relay's receiver.
            else -> {
                // Every kind outside 0 to 8 ends up here, negative values included.
                val view = target as app.relay.EventRelay
                view.receiver.deliver(argument, extra)
            }
        }
    }
}
