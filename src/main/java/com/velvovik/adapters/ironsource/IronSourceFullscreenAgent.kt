/*
 * Loads and shows one SDK interstitial or rewarded video and forwards its callbacks to the
 * fullscreen base class. The SDK listener is set again on each request, so the agent that
 * requested last receives the callbacks. adInfo from the ready and opened callbacks is read by the
 * bidding agent, which writes network and identifier back. An impression listener is attached from
 * show until close or show failure.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.FullscreenAdBase
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

/**
 * Interstitial agent when [adType] is 0, rewarded video agent otherwise.
 */
internal class IronSourceFullscreenAgent(adUnitID: String, private val adType: Int)
    : FullscreenAdBase(adUnitID), LevelPlayRewardedVideoManualListener, LevelPlayInterstitialListener,
    AdInfoCarrier, ImpressionDataListener {

    init {
        waitForPayments = true
    }

    override var adInfo: AdInfo? = null
        private set

    private var network: String? = null
    private var identifier: String? = null

    override fun requestAd() = when (adType) {
        0 -> {
            // Clearing adInfo before each load keeps an earlier ad's info from being read for this
            // one.
            adInfo = null
            // Setting the listener on every request points the SDK's interstitial callbacks at
            // this agent.
            IronSource.setLevelPlayInterstitialListener(this)
            IronSource.loadInterstitial()
        }
        else -> {
            adInfo = null
            IronSource.setLevelPlayRewardedVideoManualListener(this)
            IronSource.loadRewardedVideo()
        }
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        IronSourceHelper.reportLoadFailed(this, error)
    }

    override fun onAdReady(adInfo: AdInfo?) {
        this.adInfo = adInfo
        onAdLoaded()
    }

    override fun showAd(activity: Activity) {
        when (adType) {
            0 -> {
                // If nothing is ready, not-ready is reported and the SDK show call is skipped.
                if (IronSource.isInterstitialReady()) {
                    // The listener is registered just before the show, so impressions during this
                    // display reach reportImpression.
                    IronSource.addImpressionDataListener(this)
                    IronSource.showInterstitial(activity)
                } else {
                    onAdNotReadyToShow()
                }
            }
            else -> {
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.addImpressionDataListener(this)
                    IronSource.showRewardedVideo(activity)
                } else {
                    onAdNotReadyToShow()
                }
            }
        }
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        // adInfo is refreshed on open, so it describes the ad actually shown.
        this.adInfo = adInfo
        onAdShown()
    }

    override fun onAdClosed(info: AdInfo?) {
        // Removed on close, as on show failure, so this agent stops reporting impressions.
        IronSource.removeImpressionDataListener(this)
        onAdClosed()
    }

    override fun onAdShowSucceeded(info: AdInfo?) {
    }

    override fun onAdShowFailed(error: IronSourceError?, info: AdInfo?) {
        IronSource.removeImpressionDataListener(this)
        // A null error still produces an Exception, but its message is null.
        onAdFailedToShow(Exception(error?.errorMessage))
    }

    override fun setNetwork(network: String?) {
        this.network = network
    }

    override fun disposeAd() {
        super.disposeAd()
        adInfo = null
        identifier = null
        network = null
    }

    override fun setIdentifier(identifier: String?) {
        this.identifier = identifier
    }

    override fun getIdentifier(): String {
        // Falls back to the base identifier until setIdentifier supplies the loaded instance id.
        return identifier ?: super.getIdentifier()
    }

    override fun getNetwork() = network ?: IronSourceBiddingAgent.ADN

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        IronSourceHelper.reportImpression(this, impressionData)
    }
}
