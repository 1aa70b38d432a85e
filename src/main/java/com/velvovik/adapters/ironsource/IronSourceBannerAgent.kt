/*
 * Loads one SDK banner for an ad unit and reports its lifecycle through the ad base class.
 * Ownership of the SDK banner passes through IronSourceHelper.currentBanner: requestAd takes it
 * from any earlier agent, builds a fresh BannerLayout with itself as listener, and starts the
 * load. The first load callback registers an impression listener and reports loaded. The bidding
 * agent then fills in network and identifier from adInfo. Each impression makes the layout report
 * itself as not visible. releaseBanner and disposeAd detach the layout and destroy it.
 */
package com.velvovik.adapters.ironsource

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.internal.services.AndroidContextService
import com.velvovik.mediation.AdBase
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener

internal class IronSourceBannerAgent(unitId: String) : AdBase(unitId),
    LevelPlayBannerListener, AdInfoCarrier, ImpressionDataListener {

    private var layout: BannerLayout? = null
    private var network: String? = null
    override var adInfo: AdInfo? = null
        private set
    private var identifier: String? = null

    override val view: View?
        get() = layout

    override fun requestAd() {
        adInfo = null

        // The SDK keeps a single banner instance, so the previous owner gives it up first
        val oldAgent = IronSourceHelper.currentBanner
        if (oldAgent != null) {
            val wrongSize = oldAgent.size != size
            val oldLayout = oldAgent.layout

            // An old layout of another size that is still attached and not destroyed cannot be
            // taken over, so this request fails and the old banner keeps running.
            if (wrongSize && oldLayout != null && oldLayout.parent != null && !oldLayout.isDestroyed) {
                onAdFailedToLoad("Instance already used", 0, 5000)
                return
            }
            if (oldLayout != null) {
                // Release runs before currentBanner moves to this agent, so the old agent still
                // owns the banner and its layout is destroyed.
                oldAgent.releaseBanner()

                if (wrongSize) {
                    // The old agent loses its ad, and when the sizes differed it is also told its
                    // load failed.
                    oldAgent.onAdFailedToLoad("Instance changed size", 0, 5000)
                }
            }
        }

        IronSourceHelper.currentBanner = this

        (contextService as AndroidContextService).findActivity()?.let {
            ContextProvider.getInstance().updateActivity(it)
        }
        val newLayout = BannerLayout((contextService as AndroidContextService).requireContext(), contextService)
        newLayout.setBannerSize(IronSourceHelper.getBannerSize(this))
        newLayout.setLevelPlayBannerListener(this)
        // Size type 2 gets adaptive params. In every case only width and height are copied into
        // FrameLayout params.
        val params: ViewGroup.LayoutParams = if (size.type == 2) {
            createAdaptiveLayout()
        } else {
            createLayoutParams()
        }
        newLayout.layoutParams = FrameLayout.LayoutParams(params.width, params.height)
        IronSource.loadBanner(newLayout)

        this.layout = newLayout
    }

    override fun onAdLoaded(adInfo: AdInfo?) {
        // Only a callback that arrives while adInfo is still null counts as the load. Later
        // callbacks just replace adInfo. A null adInfo leaves the next callback counted as new.
        val isNew = this.adInfo === null
        this.adInfo = adInfo
        if (isNew) {
            IronSource.addImpressionDataListener(this)
            onAdLoaded()
        }
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        IronSourceHelper.reportLoadFailed(this, error)
    }

    override fun onAdLeftApplication(adInfo: AdInfo?) {
    }

    override fun onAdScreenPresented(adInfo: AdInfo?) {
    }

    override fun onAdScreenDismissed(adInfo: AdInfo?) {
    }

    override fun setNetwork(network: String?) {
        this.network = network
    }

    override fun disposeAd() {
        super.disposeAd()
        releaseBanner()
        adInfo = null
        identifier = null
        network = null
    }

    internal fun releaseBanner() {
        layout?.run {
            // The field is cleared first, so a repeated call does nothing.
            layout = null
            IronSource.removeImpressionDataListener(this@IronSourceBannerAgent)
            // An agent that no longer owns the SDK banner only detaches and does not destroy a
            // banner now owned by another agent.
            if (!isDestroyed && IronSourceHelper.currentBanner === this@IronSourceBannerAgent) {
                IronSource.destroyBanner(this)
            }
        }
    }

    override fun setIdentifier(identifier: String?) {
        this.identifier = identifier
    }

    override fun getIdentifier(): String {
        // Falls back to the base identifier until the bidding agent sets the loaded instance id.
        return identifier ?: super.getIdentifier()
    }

    override fun getNetwork() = network ?: IronSourceBiddingAgent.ADN

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        layout?.flagToDisableAutoRefreshByISMediation = true
        IronSourceHelper.reportImpression(this, impressionData)
    }
}
