/*
 * Holds the show-lifecycle logic shared by ad content objects. A bit-flag state records whether
 * the ad was shown, whether its impression was counted and whether it completed, so the show path
 * reports an impression only once. onShown builds a snapshot, logs the creative, and sends event 5
 * or 7 to the listener. sendAnalytics filters events through the analytics logger's mask and
 * writes a bundle.
 */
package com.velvovik.internal.content

import adsapi.AdListener
import android.os.Bundle
import com.velvovik.internal.mediation.AdController
import com.velvovik.internal.mediation.AdapterNetworkInfo
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.AdBase
import com.velvovik.mediation.FullscreenAdBase
import logging.LogUtils
import utils.DeviceMemoryCache
import events.AdEventSender

internal abstract class BaseContent(
    protected val controller: AdController,
    protected var adInfo: AdListener?
) {

    // Bit flags: 1 shown, 2 impression counted, 4 completed; set to 3 after a show failure
    @JvmField
    protected var state = 0

    /**
     * Adds bit 4 and keeps the shown and impression bits.
     */
    open fun markCompleted() {
        if (state and 4 != 4) {
            state = state or 4
        }
    }

    open fun onAdClosed(agent: FullscreenAdBase) {}

    /**
     * Overwrites every flag with 3, meaning shown and impression counted, so a later onShown
     * returns early and no impression is logged.
     */
    open fun onShowFailed(agent: FullscreenAdBase, e: Throwable) {
        state = 3
    }

    /**
     * Sets bit 2, then sends the snapshot's cpm, formatted, to the impression tracker under the
     * controller's ad type name.
     */
    fun logImpression(agent: FullscreenAdBase, data: AdSnapshot) {
        state = state or 2
        val revenue = AdServices.formatForPrice.format(data.cpm)
        agent.log("Impression: $revenue")
        AdServices.trackImpression(data, controller.adType.name)
    }

    fun onShown(agent: FullscreenAdBase) {
        // Once bit 1 is set, repeated calls return here.
        if (state and 1 == 1) return
        state = state or 1
        val data = AdSnapshot(agent)

        data.creativeIdentifier?.let {
            agent.log("Shown creative: $it")
        } ?: agent.log("Shown")

        val info = AdEventSender(adInfo)

        // If payments are awaited or bit 2 is already set, only event 5 is sent. Otherwise the
        // impression is logged first and event 7 follows.
        if (agent.isWaitForPayments || state and 2 == 2) {
            info.send(5, data)
        } else {
            logImpression(agent, data)
            info.send(7, data)
        }
    }

    fun sendAnalytics(actionName: String, agent: FullscreenAdBase) {
        if (AdServices.isDemoMode()) return
        val network = agent.network
        if (network.isEmpty()) return
        val manager = controller.manager ?: return
        val waterfall = manager.settings.waterfall

        val logger = AdServices.analytics

        // The mask bit depends on the agent kind: 4 for the LastPage network, 2 for AdBase agents
        // and 1 otherwise. For example, a logger mask of 3 passes kinds 1 and 2 but drops kind 4.
        val adMask = if (network == "LastPage") {
            4
        } else if (agent is AdBase) {
            2
        } else {
            1
        }
        if (logger.mask and adMask != adMask) return

        val event = Bundle()
        event.putString("ad", agent.adType.name)
        event.putString("action", actionName)
        event.putString("adapter", (agent.networkInfo as AdapterNetworkInfo).adapterName())
        // A price is attached only for TryShow. It is 0 when priceAccuracy is 2, otherwise cpm
        // times 1000 rounded, so cpm 1.5 gives 1500.
        if (actionName == "TryShow") {
            try {
                if (agent.priceAccuracy == 2) {
                    event.putLong("price", 0)
                } else {
                    event.putLong("price", DeviceMemoryCache.roundToLong(agent.cpm * 1000.0))
                }
            } catch (ex: Throwable) {
                LogUtils.warnError(ex, "Analytics cpm failed: ", ex)
            }
        }
        if (!waterfall.isNullOrEmpty()) event.putString("waterfall", waterfall)
        logger.logBundle(event, "PSV_AdEvent")
    }
}
