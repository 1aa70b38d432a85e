/*
 * Loads a Bigo native ad for one placement and builds its rendered view afterwards on the main
 * thread. requestAd starts a NativeAdLoader with this object as the load listener. onAdLoaded
 * records the creative id, stores the ad, attaches this object as the interaction listener, and
 * posts CallbackRunnable kind 0, which fills adView and nativeData. Load and interaction errors
 * both go to BigoHelper.handleError. disposeAd hands nativeData to destroyMainThread before
 * clearing all three fields.
 */
package com.velvovik.adapters.bigo

import android.view.View
import com.velvovik.mediation.AdBase
import com.velvovik.sdk.base.MainThreadExecutor
import com.velvovik.sdk.nativead.NativeAdContent
import org.json.JSONException
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest
import support.BigoHelper

class BigoNativeAd(placementId: String) : AdBase(placementId), BigoAdHolder,
    AdLoadListener, AdInteractionListener {

    var adView: View? = null
    var ad: Ad? = null
    var nativeData: BigoNativeAdData? = null

    @Throws(JSONException::class)
    override fun requestAd() {
        NativeAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoHelper.createExtJson())
            .build()
            .loadAd(NativeAdRequest.Builder().withSlotId(placementId).build())
    }

    override fun onAdLoaded(ad: Ad) {
        val nativeAd: NativeAd = ad as NativeAd
        setCreativeIdentifier(nativeAd.creativeId)

        this.ad = nativeAd
        nativeAd.setAdInteractionListener(this)

        // The view is built in the posted runnable rather than here, so adView stays null until
        // that task has run.
        MainThreadExecutor.post(10, CallbackRunnable(this, 0))
    }

    override fun loadedAd(): Ad? = ad

    override fun getView(): View? = adView

    override fun onAdError(error: AdError) = BigoHelper.handleError(this, error)

    override fun onError(error: AdError) = BigoHelper.handleError(this, error)

    override fun onAdOpened() = Unit

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(nativeData)
        nativeData = null
        adView = null
        ad = null
    }

    /**
     * Only NativeAdContent targets are destroyed; any other object is ignored.
     */
    override fun onDestroyMainThread(target: Any) {
        (target as? NativeAdContent)?.destroy()
    }
}
