/*
 * Serves a banner slot with a Vungle NativeAd loaded from bid markup. requestAd builds and loads
 * the ad, and the SDK calls back into the NativeAdListener methods, which forward load,
 * impression, click and error events to AdBase. The fields bannerAd, adView and renderer hold the
 * live ad state. disposeAd clears all three after handing the renderer to destroyMainThread, whose
 * onDestroyMainThread hook releases it.
 */
package com.velvovik.adapters.vungle

import android.view.View
import com.velvovik.adapters.bigo.CallbackRunnable
import com.velvovik.mediation.AdBase
import com.velvovik.sdk.base.MainThreadExecutor
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.NativeAdListener
import com.vungle.ads.VungleError
import vungleutils.reportLoadError

internal class VungleBannerAd(
    unitId: String,
    val adMarkup: String
) : AdBase(unitId), NativeAdListener {

    var bannerAd: NativeAd? = null
    var adView: View? = null
    var renderer: VungleNativeAdRenderer? = null

    /**
     * The ad counts as cached only when the base state says so and a renderer is attached, so a
     * loaded ad with no renderer is not reported as ready.
     */
    override val isAdCached: Boolean
        get() = super.isAdCached && renderer != null

    override val view: View?
        get() = adView

    override fun disposeAd() {
        super<AdBase>.disposeAd()
        // The renderer is handed over before the field is nulled, so onDestroyMainThread can still
        // call release on it.
        destroyMainThread(renderer)
        renderer = null
        bannerAd = null
        adView = null
    }

    override fun requestAd() {
        val bannerAd = NativeAd(findActivity(), placementId)
        bannerAd.setAdListener(this)
        bannerAd.setAdOptionsPosition(1)
        bannerAd.load(adMarkup)
        // The field is assigned after load is called, so a load callback that arrived during load
        // would fail the identity check in onAdLoaded.
        this.bannerAd = bannerAd
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is VungleNativeAdRenderer) {
            target.release()
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // Callbacks from any ad other than the one held in bannerAd are ignored, for example an
        // earlier request that a later requestAd replaced.
        if (bannerAd != baseAd) return

        setCreativeIdentifier(baseAd.creativeId)
        MainThreadExecutor.post(10, CallbackRunnable(this, 2))
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        reportLoadError(adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        onAdFailedToLoad(baseAd, adError)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    override fun onAdStart(baseAd: BaseAd) {
    }
}
