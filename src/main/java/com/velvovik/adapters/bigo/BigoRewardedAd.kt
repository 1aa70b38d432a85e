/*
 * Loads and shows a Bigo rewarded video for one placement. requestAd starts a loader with this
 * object as the listener. onAdLoaded keeps the RewardVideoAd and reports success through the base
 * class, and isAdCached also requires that stored ad. showAd attaches the interaction listener
 * only at show time and reports not-ready when the ad is missing or expired. Load errors go to
 * BigoHelper, while errors during display are reported as show failures.
 */
package com.velvovik.adapters.bigo

import android.app.Activity
import com.velvovik.mediation.FullscreenAdBase
import org.json.JSONException
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest
import support.BigoHelper

class BigoRewardedAd(placementId: String) : FullscreenAdBase(placementId),
    AdLoadListener, RewardAdInteractionListener, BigoAdHolder {

    var ad: Ad? = null

    init {
        setWaitForPayments(true)
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && ad != null
    }

    @Throws(JSONException::class)
    override fun requestAd() {
        RewardVideoAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoHelper.createExtJson())
            .build()
            .loadAd(RewardVideoAdRequest.Builder().withSlotId(placementId).build())
    }

    override fun onAdLoaded(ad: Ad) {
        val wrapContent = ad as RewardVideoAd
        setCreativeIdentifier(wrapContent.creativeId)
        this.ad = wrapContent
        onAdLoaded()
    }

    override fun onError(error: AdError) {
        BigoHelper.handleError(this, error)
    }

    override fun showAd(activity: Activity) {
        val ad = this.ad as? RewardVideoAd
        if (ad == null || ad.isExpired) {
            onAdNotReadyToShow()
        } else {
            ad.setAdInteractionListener(this)
            ad.show(activity)
        }
    }

    override fun onAdError(error: AdError) {
        // Code 1003 is wrapped as an Error and every other code as an Exception, so the base class
        // receives two distinct Throwable kinds.
        onAdFailedToShow(
            if (error.code == 1003) {
                Error(error.message)
            } else {
                Exception(error.message)
            }
        )
    }

    override fun loadedAd(): Ad? = ad

    override fun disposeAd() {
        super.disposeAd()
        // The ad is handed over before the field is cleared; onDestroyMainThread destroys it only
        // if it is an Ad.
        destroyMainThread(ad)
        ad = null
    }

    override fun onDestroyMainThread(target: Any?) {
        (target as? Ad)?.destroy()
    }
}
