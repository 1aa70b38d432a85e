/*
 * Binds a loaded Yandex NativeAd to a NativeAdContainer. The create methods use the ad's assets to
 * decide whether a feedback icon and a media view are needed. registerView wraps the container in
 * a NativeAdView, maps each container view to its Yandex role through NativeAdViewBinder and binds
 * the ad. release detaches the event listener and drops the ad. nativeAd must be set before
 * registerView, which throws UnsupportedOperationException otherwise.
 */
package com.velvovik.adapters.yandex

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.NativeAdBase
import com.velvovik.sdk.nativead.NativeAdContainer
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import kotlin.math.roundToInt

internal class YandexNativeAdRenderer : NativeAdBase() {

    var nativeAd: NativeAd? = null

    override fun release() {
        nativeAd?.setNativeAdEventListener(null)
        nativeAd = null
    }

    override fun createIconView(context: Context): View? {
        // This returns null unless the assets report feedback as available, so no view is made
        // when nativeAd or its assets are null.
        return if (nativeAd?.adAssets?.isFeedbackAvailable != true) null
        else ImageView(context).apply {
            this.scaleType = ImageView.ScaleType.FIT_CENTER
            val density = context.resources.displayMetrics.density
            // The view is 15 by 20 dp; for example, density 2.0 gives 30 by 40 px.
            val fitWidth = (15f * density).roundToInt()
            val fitHeight = (density * 20f).roundToInt()
            this.layoutParams = FrameLayout.LayoutParams(fitWidth, fitHeight)
        }
    }

    override fun createMediaView(context: Context): View? {
        // No media view is made when there is neither video content nor a media image.
        return if (!hasVideoContent && mediaImage == null) null
        else MediaView(context)
    }

    override fun registerView(view: NativeAdContainer) {
        val ad = nativeAd ?: throw UnsupportedOperationException()
        val adView = NativeAdView(view.context)
        // The wrapper is added to the container before binding and is made visible only after
        // bindNativeAd returns.
        view.addAdView(adView)

        NativeAdViewBinder.Builder(adView)
            .also { builder ->
                builder.setIconView(view.iconView)
                builder.setTitleView(view.headlineView)
                builder.setDomainView(view.storeView)
                builder.setCallToActionView(view.callToActionView)
                builder.setPriceView(view.priceView)
                builder.setSponsoredView(view.advertiserView)
                builder.setAgeView(view.adLabelView)
                (view.mediaView?.getChildAt(0) as? MediaView)?.let {
                    builder.setMediaView(it)
                }
                (view.adChoicesView?.getChildAt(0) as? ImageView)?.let {
                    builder.setFeedbackView(it)
                }
                view.bodyView?.let {
                    // Body text that equals the ad's warning asset is bound as the warning view
                    // instead of the body.
                    if (it.text == ad.adAssets.warning)
                        builder.setWarningView(it)
                    else builder.setBodyView(it)
                }
                builder.setReviewCountView(view.reviewCountView)
            }.build().let {
                ad.bindNativeAd(it)
            }
        // The wrapper is shown only after binding completes; if bindNativeAd throws, this line is
        // not reached.
        adView.visibility = View.VISIBLE
    }
}
