/*
 * Loads and shows one Yandex fullscreen ad; adType picks interstitial or rewarded for the whole
 * instance. requestAd calls requestMainThread, and onRequestMainThread creates the matching
 * loader. The loader's callback stores the ad in loadedAd and notifies the base class. showAd
 * attaches this object as the event listener only at show time and starts the ad. Impression,
 * failure and reward events go to the shared helpers or the base callbacks. disposeAd, requestAd
 * and the error and impression handlers do the same in both branches.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.FullscreenAdBase
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

/**
 * Ad type 0 loads an interstitial ad, any other value a rewarded ad.
 */
internal class YandexFullscreenAd(unitId: String, private val adType: Int) : FullscreenAdBase(unitId),
    InterstitialAdLoadListener, InterstitialAdEventListener,
    RewardedAdLoadListener, RewardedAdEventListener {

    /**
     * This holds an InterstitialAd when adType is 0 and a RewardedAd otherwise, and every reader
     * casts it according to adType.
     */
    private var loadedAd: Any? = null

    override val isAdCached: Boolean
        get() = when (adType) {
            // The nullable cast also checks the stored type, so a value of the other kind would
            // throw here instead of returning false.
            0 -> super.isAdCached && loadedAd as InterstitialAd? != null
            else -> super.isAdCached && loadedAd as RewardedAd? != null
        }

    override fun onRequestMainThread() {
        when (adType) {
            0 -> {
                // A new loader is made for each request and is not kept in a field; results arrive
                // only through the listener set on it.
                val interstitialAdLoader = InterstitialAdLoader(context)
                interstitialAdLoader.setAdLoadListener(this)
                interstitialAdLoader.loadAd(createRequestConfiguration(placementId))
            }
            else -> {
                val rewardedAdLoader = RewardedAdLoader(context)
                rewardedAdLoader.setAdLoadListener(this)
                rewardedAdLoader.loadAd(createRequestConfiguration(placementId))
            }
        }
    }

    override fun disposeAd() {
        when (adType) {
            0 -> {
                super<FullscreenAdBase>.disposeAd()
                // Once loadedAd is dropped, isAdCached is false and showAd reports not ready until
                // the next successful load.
                loadedAd = null
            }
            else -> {
                super<FullscreenAdBase>.disposeAd()

                loadedAd = null
            }
        }
    }

    override fun requestAd() {
        when (adType) {
            0 -> {
                requestMainThread()
            }
            else -> {
                requestMainThread()
            }
        }
    }

    override fun showAd(activity: Activity) {
        when (adType) {
            0 -> {
                val adView = loadedAd as InterstitialAd?
                if (adView == null) {
                    // With no stored ad, the base class is told the ad is not ready and nothing is
                    // shown.
                    onAdNotReadyToShow()
                } else {
                    // The event listener is attached only at show time, so impression,
                    // show-failure and reward callbacks come only for an ad that was shown.
                    adView.setAdEventListener(this)
                    adView.show(activity)
                }
            }
            else -> {
                val adView = loadedAd as RewardedAd?
                if (adView == null) {
                    onAdNotReadyToShow()
                } else {
                    adView.setAdEventListener(this)
                    adView.show(activity)
                }
            }
        }
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // The ad is stored before onAdLoaded so that isAdCached already sees it when the base
        // class reacts.
        this.loadedAd = interstitialAd
        onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        when (adType) {
            0 -> reportLoadError(error)
            else -> reportLoadError(error)
        }
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        when (adType) {
            0 -> reportRevenue(impressionData)
            else -> reportRevenue(impressionData)
        }
    }

    override fun onAdFailedToShow(error: AdError) {
        when (adType) {
            // The SDK error is wrapped in an Exception that carries only its description.
            0 -> onAdFailedToShow(Exception(error.description))
            else -> onAdFailedToShow(Exception(error.description))
        }
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        // This is the rewarded counterpart of the interstitial load callback; the same ordering
        // applies.
        this.loadedAd = rewardedAd
        onAdLoaded()
    }

    override fun onRewarded(reward: Reward) {
        // A granted reward marks the ad as completed through the base class.
        onAdCompleted()
    }
}
