/*
 * Loads one Yandex native ad. requestAd calls requestMainThread, and onRequestMainThread starts a
 * NativeAdLoader with automatic image loading. On success, the ad is passed with the context and
 * this loader to a NativeAdLoadTask posted through MainThreadExecutor. Load errors and impressions
 * go to the shared helpers. view starts null, and disposeAd clears it again.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.AdBase
import com.velvovik.sdk.base.MainThreadExecutor
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import runnables.NativeAdLoadTask

internal class YandexNativeAdLoader(instanceId: String) : AdBase(instanceId),
    NativeAdLoadListener, NativeAdEventListener {

    override var view: View? = null

    init {
        // This is set in init, so it applies from the first request onward.
        setWaitForPayments(true)
    }

    override fun onRequestMainThread() {
        NativeAdRequestConfiguration.Builder(placementId)
            .setShouldLoadImagesAutomatically(true)
            .build().let {
                // A loader is created for each request and is not kept in a field.
                NativeAdLoader(context).apply {
                    setNativeAdLoadListener(this@YandexNativeAdLoader)
                    loadAd(it)
                }
            }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun disposeAd() {
        super.disposeAd()
        view = null
    }

    override fun onAdLoaded(nativeAd: NativeAd) {
        // The event listener is attached before the task is posted, so this loader receives
        // impressions and routes them through reportRevenue.
        nativeAd.setNativeAdEventListener(this)
        val context = context
        // context is read once here and passed with the ad and this loader to the posted task.
        MainThreadExecutor.post(10, NativeAdLoadTask(13, nativeAd, context, this))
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
