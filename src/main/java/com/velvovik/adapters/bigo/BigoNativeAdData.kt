/*
 * Wraps a loaded Bigo NativeAd for the shared native rendering code. It supplies the media view
 * and the ad-choices view, and binds a filled container to the ad. registerView needs nativeAd to
 * be set and not expired. It tags the text views, then passes the media and options views found as
 * first children of their slots to registerViewForInteraction. destroy releases the ad and clears
 * the reference, so a second call does nothing.
 */
package com.velvovik.adapters.bigo

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.velvovik.mediation.NativeAdBase
import com.velvovik.sdk.nativead.NativeAdContainer
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd
import utils.Util

class BigoNativeAdData : NativeAdBase() {

    var nativeAd: NativeAd? = null

    override fun createAdChoicesView(context: Context): View {
        return AdOptionsView(context).also {
            // This is 20 dp in pixels, so at density 2.0 the view is 40 by 40 px.
            val size = Util.roundToInt(context.resources.displayMetrics.density * 20f)
            it.layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun registerView(view: NativeAdContainer) {
        val ad = nativeAd ?: throw UnsupportedOperationException()
        if (ad.isExpired) {
            throw IllegalStateException()
        }

        view.headlineView?.tag = 2
        view.bodyView?.tag = 6
        view.callToActionView?.tag = 7
        // The advertiser slot gets 8 when a warning exists and 10 otherwise. This matches
        // CallbackRunnable, which puts the warning in that slot ahead of the advertiser name.
        view.advertiserView?.tag = if (ad.warning.isNotEmpty()) 8 else 10

        // A child of another type gives null here instead of throwing.
        val mediaParentView = (view.mediaView)?.getChildAt(0) as? MediaView
        val optionsParentView = view.adChoicesView?.getChildAt(0) as? AdOptionsView
        ad.registerViewForInteraction(
            view, mediaParentView, view.iconView, optionsParentView,
            view.clickableViews
        )
    }

    override fun destroy() {
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun createMediaView(context: Context): View {
        return MediaView(context)
    }
}
