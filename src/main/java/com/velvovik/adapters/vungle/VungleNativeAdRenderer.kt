/*
 * Binds a loaded Vungle NativeAd to a NativeAdContainer. The create methods supply the icon and
 * media views that the container lays out. registerView hands those views to the SDK for
 * interaction tracking, and release unregisters them. nativeAd must be set before registerView,
 * which throws when it is missing or the ad can no longer play.
 */
package com.velvovik.adapters.vungle

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.NativeAdBase
import com.velvovik.sdk.nativead.NativeAdContainer
import com.vungle.ads.NativeAd
import kotlin.math.roundToInt
import vungleviews.PlaceholderView

internal class VungleNativeAdRenderer : NativeAdBase() {

    var nativeAd: NativeAd? = null

    override fun release() {
        nativeAd?.unregisterView()
        nativeAd = null
    }

    override fun createIconView(context: Context): View {
        return FrameLayout(context).apply {
            // This converts 20 dp to pixels; for example, density 2.75 gives 55 px for both sides.
            val size = (context.resources.displayMetrics.density * 20f).roundToInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
    }

    override fun createMediaView(context: Context): View {
        return PlaceholderView(context)
    }

    override fun registerView(view: NativeAdContainer) {
        // A missing ad throws UnsupportedOperationException, and an ad that cannot play throws
        // IllegalStateException.
        val ad = nativeAd ?: throw UnsupportedOperationException()
        if (!ad.canPlayAd()) throw IllegalStateException()

        val clickableViews = view.clickableViews
        // The placeholder from createMediaView is reused when it is the media view's first child,
        // and a fresh one is made otherwise; either way it is also added to the clickable views.
        val placeholderView = view.mediaView?.getChildAt(0) as? PlaceholderView ?: PlaceholderView(view.context)
        clickableViews.add(placeholderView)

        // The frame inside the ad choices container becomes the root when present
        ad.registerViewForInteraction(
            view.adChoicesView?.getChildAt(0) as? FrameLayout ?: view,
            placeholderView,
            view.iconView,
            clickableViews
        )
    }
}
