/*
 * Loads a Yandex inline banner sized to the slot. requestAd calls requestMainThread, and
 * onRequestMainThread tears down any previous BannerAdView and then builds and loads a new one.
 * The view is exposed through view. SDK events come back through BannerAdEventListener, and errors
 * and impressions go through the shared helpers. disposeAd and onDestroyMainThread detach the
 * listener and destroy the view.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.AdBase
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

internal class YandexBannerAd(unitId: String) : AdBase(unitId), BannerAdEventListener {

    private var bannerView: BannerAdView? = null

    override val view: View?
        get() = bannerView

    override fun onRequestMainThread() {
        // The listener is cleared before destroy so the old view sends no more events here. A
        // failure is only logged, so the new load still goes ahead.
        bannerView?.apply {
            try {
                setBannerAdEventListener(null)
                destroy()
            }catch (e: Throwable) {
                warning("Destroy view: $e")
            }
        }
        bannerView = null
        val context = context
        val adView = BannerAdView(context)
        adView.visibility = View.VISIBLE
        if (adView.visibility != View.VISIBLE) // A view that stays hidden has been blocked by the OS
            throw Error("Ad blocked by OS")
        // bannerView is assigned before setup and loading, so disposeAd can reach the new view
        // even if a later step throws.
        this.bannerView = adView
        adView.setAdUnitId(placementId)
        // The inline size takes the slot's width and height as they are.
        adView.setAdSize(
            BannerAdSize.inlineSize(context, size.width, size.height)
        )
        adView.setBannerAdEventListener(this)
        adView.layoutParams = createAdaptiveLayout()
        // Each request carries the same parameter map as the fullscreen requests.
        adView.loadAd(AdRequest.Builder().apply {
            setParameters(createRequestParameters())
        }.build())
    }

    override fun disposeAd() {
        super<AdBase>.disposeAd()
        // The view is handed to destroyMainThread before the field is cleared; onDestroyMainThread
        // detaches the listener and destroys it.
        destroyMainThread(bannerView)
        bannerView = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is BannerAdView) {
            target.setBannerAdEventListener(null)
            target.destroy()
        }
    }

    override fun onAdLoaded() {
        // Layout params are computed again once the banner has loaded, before the base class is
        // notified.
        bannerView?.layoutParams = createAdaptiveLayout()
        super.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        reportLoadError(error)
    }

    override fun onImpression(impressionData: ImpressionData?) {
        reportRevenue(impressionData)
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }
}
