/*
 * Ties one banner ad agent to the banner view that hosts it, and drives that view's refresh cycle.
 * The constructor registers this object for the agent's callbacks, so agent events arrive here.
 * Each run of the job counts a tick and asks the banner to load the next ad once the tick count
 * reaches the banner's refresh interval. The end, external-refresh and hide callbacks either hand
 * the agent back to the view or tear it down and reload. cancel stops the loop and drops the
 * handler.
 */
package com.velvovik.internal.content

import refs.ManagerHolder
import adsapi.AdData
import adsapi.AdLoadListener
import adsapi.AdType
import logger.ConsoleLogger
import android.os.Handler
import android.util.Log
import android.view.View
import com.velvovik.internal.impl.BannerViewBase
import com.velvovik.internal.mediation.AdController
import com.velvovik.internal.mediation.MediationListener
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.AdBase
import com.velvovik.mediation.FullscreenAdBase
import com.velvovik.sdk.base.RefreshJob
import logging.LogUtils
import utils.DeviceMemoryCache
import java.util.concurrent.atomic.AtomicBoolean

internal class BannerContent(
    private val agent: AdBase, controller: AdController
) : BaseContent(controller, null),
    MediationListener, AdLoadListener, RefreshJob {

    /**
     * Counts the run calls that got past every early exit, and is compared with the banner's
     * refresh interval. It is volatile so that writes from run are visible to onContainerHidden
     * when that reads it on another thread.
     */
    @Volatile
    private var refreshTicks = 0
    /**
     * The hosting banner view, read through reference?.get(). If that yields null, run treats the
     * container as lost.
     */
    private val adRef = ManagerHolder<BannerViewBase>(null)
    /**
     * True while the refresh loop is live. cancel and run both flip it with getAndSet, so the
     * cancel log and the agent destruction happen at most once per activation.
     */
    val refreshActive = AtomicBoolean(false)
    private var refreshHandler: Handler? = null

    /**
     * Registers this object as the agent's content and load listener, and as its own ad listener,
     * before any callback can arrive.
     */
    init {
        agent.contentListener = this
        agent.loadListener = this
        adInfo = this
    }

    /**
     * Callbacks from other agents are ignored. If the agent refreshes itself, the event is only
     * logged. Otherwise the agent is re-bound to the view through setLoadedAgent, and any failure
     * is logged instead of thrown.
     */
    override fun onRefresh(agent: FullscreenAdBase) {
        if (this.agent != agent) return
        if (this.agent.refreshable) {
            agent.log("The ad was refreshed outside of CAS control")
            return
        }
        agent.log("The ad refresh interval has been reset", true)
        try {
            adRef.reference?.get()?.setLoadedAgent(agent, controller)
        } catch (e: Throwable) {
            LogUtils.warnError(e, "Banner refresh: ", e)
        }
    }

    override fun onAdLoaded(ad: AdData) {
        adRef.reference?.get()?.adListener
    }

    override fun onAdLoadFailed() {
        adRef.reference?.get()?.adListener
    }

    /**
     * Detaches the load listener so later load callbacks stop reaching this object, then has the
     * view destroy the current ad and load another with code 1001.
     */
    override fun onAdEnded(agent: FullscreenAdBase) {
        if (this.agent != agent) return
        agent.log("The ad has ended, the next ad is loading")
        agent.loadListener = null
        adRef.reference?.get()?.destroyCurrentAndLoad(1001, true)
    }

    override fun setRefreshHandler(handler: Handler?) {
        refreshHandler = handler
    }

    override fun isActive() = refreshActive.get()

    /**
     * Only the call that flips refreshActive from true to false removes the pending runs of this
     * job and forgets the handler. Repeated calls do nothing.
     */
    override fun cancel() {
        if (refreshActive.getAndSet(false)) {
            agent.log("Refresh loop canceled", true)
            refreshHandler?.let {
                it.removeCallbacks(this)
                refreshHandler = null
            }
        }
    }

    /**
     * The checks run in this order. A lost view stops the loop and destroys the agent. A paused
     * app or a paused refresh skips the tick without counting it. A disabled banner manager ends
     * the loop and reloads.
     */
    override fun run() {
        val banner = adRef.reference?.get()
        if (banner == null) {
            if (refreshActive.getAndSet(false)) {
                agent.log("Ad banner container lost")
                DeviceMemoryCache.destroySafely(agent)
            }
            return
        }
        if (AdServices.isAppPaused()) return

        val manager = banner.manager
        if (manager != null && !manager.isEnabled(AdType.Banner)) {
            agent.log("Refresh ad job canceled: Banner manager is disabled")
            banner.destroyCurrentAndLoad(1002, true)
            refreshActive.set(false)
            return
        }

        if (agent.refreshPaused.get()) return

        // Example: with a refresh interval of 30, the 30th counted run calls loadNextAd if the
        // agent is refreshable, its sizeId is not 2 and the view is not in its loaded state. An
        // interval of 0 or less never triggers a load.
        refreshTicks++
        if (agent.sizeId != 2 && agent.refreshable && !banner.inLoadedState &&
            banner.getRefreshInterval() <= refreshTicks && banner.getRefreshInterval() > 0
        ) {
            banner.loadNextAd()
        }
    }

    /**
     * Replaces the base flag update: it forwards completion to the agent and logs any failure
     * instead of propagating it, so bit 4 is never set here.
     */
    override fun markCompleted() {
        try {
            agent.impressionComplete()
        } catch (ex: Throwable) {
            agent.warning("Impression complete: $ex")
        }
    }

    /**
     * Stops the refresh loop first. It then pauses and hides the agent view unless that view is
     * already GONE, and clears the container. Agents with sizeId 2, which run skips, load their
     * next ad here when the interval lies within 1..refreshTicks. For example, interval 30 with 45
     * ticks loads, and interval 0 never does.
     */
    fun onContainerHidden(container: BannerViewBase) {
        cancel()
        val view = agent.view
        if (view != null && view.visibility != View.GONE) {
            try {
                agent.log("Hidden ads", true)
                agent.pause()
            } catch (ex: Throwable) {
                agent.warning("Exception on pause: $ex")
            }
            view.visibility = View.GONE
        }
        try {
            container.removeAllViewsInLayout()
        } catch (ex: Throwable) {
            agent.warning("Remove all child: $ex")
        }
        if (agent.sizeId == 2 && agent.refreshable
            && !container.inLoadedState && container.getRefreshInterval() in 1..refreshTicks
        ) {
            if (AdServices.debugMode) {
                ConsoleLogger.print(Log.VERBOSE, "BannerView" + container.size, ": Try load new ad on hidden")
            }
            container.loadNextAd()
        }
    }

    override fun onLog(message: String) {}
    override fun onAdUpdated(ad: AdData) {}
    override fun onClosed() {}
}
