/*
 * Fullscreen agent with three load paths fixed at construction: Mintegral bid interstitial (mode
 * 0), Mintegral bid rewarded video (mode 1), or c0_2 loaded from ad markup (mode 2). Modes 0 and 1
 * build their handler in onRequestMainThread, while mode 2 builds directly in requestAd. Each
 * stores its object in ad, which isAdCached, showAd and disposeAd cast back by mode. Callbacks
 * from both Mintegral listeners and Z_2 are routed into FullscreenAdBase's loaded, failed, shown,
 * completed, closed, clicked and revenue calls.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity
import com.velvovik.mediation.FullscreenAdBase
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.vungle.ads.N_2
import com.vungle.ads.S_2
import com.vungle.ads.Z_2
import com.vungle.ads.c0_2
import com.vungle.ads.l1_2
import util.parcError
import vungleadapter.reportVungleLoadError
import java.io.Serializable

/**
 * Fullscreen agent: mode 0 is a Mintegral interstitial, mode 1 a Mintegral rewarded video,
 * mode 2 a Vungle bid.
 */
open class MintegralRewardedAdBase : FullscreenAdBase, NewInterstitialListener,
    RewardVideoListener, Z_2 {

    /**
     * The caller supplies the mode; only mode 1 disables showing without a network.
     */
    constructor(ids: MBridgeIds, mode: Int) : super(ids.unitId) {
        this.mode = mode
        request = ids
        if (mode == 1) {
            setShowWithoutNetwork(false)
        }
    }

    /**
     * Markup requests are always mode 2, and only this constructor turns on waiting for payments.
     */
    constructor(id: String, adMarkup: String) : super(id) {
        mode = 2
        request = adMarkup
        setWaitForPayments(true)
    }

    /**
     * Read by every branching method; 0 and 1 are Mintegral handlers, and any other value takes
     * the markup path.
     */
    val mode: Int

    val request: Serializable

    /**
     * The current SDK object for the mode, or null before a request and after disposeAd.
     */
    var ad: Any? = null

    override fun requestAd() {
        when (mode) {
            0 -> requestMainThread()
            1 -> requestMainThread()
            else -> {
                // Mode 2 builds and loads on the calling thread with the application context,
                // without going through requestMainThread.
                val context = context.applicationContext
                val ad = c0_2(context, placementId)
                ad.setAdListener(this)
                ad.load(request as String)
                this.ad = ad
            }
        }
    }

    override fun onRequestMainThread() {
        when (mode) {
            0 -> {
                val ids = request as MBridgeIds
                val ad =
                    MBBidNewInterstitialHandler(context, ids.placementId, ids.unitId)
                ad.setInterstitialVideoListener(this)
                ad.loadFromBid(ids.bidToken)
                this.ad = ad
            }
            1 -> {
                val ids = request as MBridgeIds
                val ad =
                    MBBidRewardVideoHandler(context, ids.placementId, ids.unitId)
                ad.setRewardVideoListener(this)
                ad.loadFromBid(ids.bidToken)
                this.ad = ad
            }
            else -> {
                // Does not support
            }
        }
    }

    @Suppress("CascadeIf")
    final override fun isAdCached(): Boolean {
        // The base check runs first and short-circuits; each mode then also requires its stored
        // object to be present.
        return super.isAdCached() &&
                when (mode) {
                    0 -> (ad as MBBidNewInterstitialHandler?) != null
                    1 -> (ad as MBBidRewardVideoHandler?) != null
                    else -> (ad as S_2?) != null
                }
    }

    @Suppress("CascadeIf")
    final override fun showAd(activity: Activity) {
        when (mode) {
            0 -> {
                val ad = ad as MBBidNewInterstitialHandler?
                if (ad?.isBidReady == true) {
                    ad.showFromBid()
                } else {
                    onAdNotReadyToShow()
                }
            }
            1 -> {
                val ad = ad as MBBidRewardVideoHandler?
                if (ad?.isBidReady == true) {
                    ad.showFromBid()
                } else {
                    onAdNotReadyToShow()
                }
            }
            else -> {
                val ad = ad as S_2?
                if (ad != null) {
                    // Mode 2 has no readiness check beyond the object being present.
                    ad.play(activity)
                } else {
                    onAdNotReadyToShow()
                }
            }
        }
    }

    @Suppress("CascadeIf")
    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        // Only rewarded video reports completion, and only when rewardInfo says the view was
        // complete; a null rewardInfo still closes the ad without completion.
        if (mode == 1) {
            if (rewardInfo?.isCompleteView == true) {
                onAdCompleted()
            }
            onAdClosed()
        } else {
            super.onAdClose(ids, rewardInfo)
        }
    }

    override fun onVideoComplete(ids: MBridgeIds?) {}

    override fun onShowFail(ids: MBridgeIds, errorMsg: String) {
        // The SDK message is wrapped in an Exception so it fits the base failure call.
        onAdFailedToShow(Exception(errorMsg))
    }

    /**
     * Rewarded video counts as loaded here, reading its creative id from the stored handler.
     */
    override fun onVideoLoadSuccess(ids: MBridgeIds) {
        setCreativeIdentifier((ad as MBBidRewardVideoHandler?)?.creativeIdWithUnitId)
        onAdLoaded()
    }

    override fun onVideoLoadFail(ids: MBridgeIds, errorMsg: String) {
        val error = errorMsg.parcError()
        onAdFailedToLoad(error.second, error.first)
    }

    override fun onAdLoaded(betweenNetworkAdInfo: N_2) {
        setCreativeIdentifier(betweenNetworkAdInfo.creativeId)
        onAdLoaded()
    }

    override fun onAdFailedToLoad(
        betweenNetworkAdInfo: N_2,
        adError: l1_2
    ) {
        reportVungleLoadError(adError)
    }

    override fun onAdFailedToPlay(betweenNetworkAdInfo: N_2, adError: l1_2) {
        // These three codes are reported as a new Error carrying only the message; any other code
        // passes the SDK error object itself.
        val code = adError.code
        if (code == 307 ||
            code == 10015 ||
            code == 10038
        )
            onAdFailedToShow(Error(adError.errorMessage))
        else
            onAdFailedToShow(adError)
    }

    override fun onAdImpression(betweenNetworkAdInfo: N_2) {
        onAdRevenuePaid()
    }

    override fun onAdClicked(betweenNetworkAdInfo: N_2) {
        onAdClicked()
    }

    override fun onAdStart(betweenNetworkAdInfo: N_2) {
        // In mode 2, start marks the ad as shown and end marks it closed; no completion is
        // reported on this path.
        onAdShown()
    }

    override fun onAdLeftApplication(betweenNetworkAdInfo: N_2) {}

    override fun onAdEnd(betweenNetworkAdInfo: N_2) {
        onAdClosed()
    }

    override fun onLoadSuccess(ids: MBridgeIds?) {}

    /**
     * The interstitial counts as loaded only once its resources finish loading; onLoadSuccess is
     * ignored.
     */
    override fun onResourceLoadSuccess(ids: MBridgeIds) {
        setCreativeIdentifier((ad as MBBidNewInterstitialHandler?)?.creativeIdWithUnitId)
        onAdLoaded()
    }

    override fun onResourceLoadFail(ids: MBridgeIds, errorMsg: String) {
        // Resource failures go through the same parcError mapping as the rewarded load failures.
        val error = errorMsg.parcError()
        onAdFailedToLoad(error.second, error.first)
    }

    override fun onLoadCampaignSuccess(ids: MBridgeIds) {}

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {}

    override fun onEndcardShow(ids: MBridgeIds?) {}

    private fun onBidRequested(ids: MBridgeIds) {}

    private fun onBidSucceeded(ids: MBridgeIds) {}

    private fun onBidFailed(ids: MBridgeIds) {}

    private fun onBidExpired(ids: MBridgeIds) {}

    @Suppress("CascadeIf")
    final override fun disposeAd() {
        // Every mode runs base disposal first; the Mintegral handlers also have their listener
        // cleared, so they no longer hold this agent, and mode 2 only drops its reference.
        if (mode == 0) {
            super.disposeAd()
            (ad as MBBidNewInterstitialHandler?)?.setInterstitialVideoListener(null)
            this.ad = null
        } else if (mode == 1) {
            super.disposeAd()
            (ad as MBBidRewardVideoHandler?)?.setRewardVideoListener(null)
            this.ad = null
        } else {
            super.disposeAd()
            this.ad = null
        }
    }
}
