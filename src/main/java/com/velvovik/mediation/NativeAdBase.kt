/*
 * Holds the assets a mediated native ad exposes and turns them into a bound NativeAdContainer for
 * a fullscreen agent. Subclasses fill the fields and supply createMediaView. loadAd binds the ad
 * with NativeAdBinder, reports the outcome to the agent, and releases the ad when binding throws.
 */
package com.velvovik.mediation

import ads.AdSize
import images.ImageLoader
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.velvovik.sdk.nativead.NativeAd2
import com.velvovik.sdk.nativead.NativeAdContainer
import com.yandex.mobile.ads.nativeads.NativeAdException
import binding.NativeAdBinder
import java.lang.ref.WeakReference

abstract class NativeAdBase : NativeAd2() {

    var headline: String? = null

    var mainImageUri: Uri? = null
    var mainImage: Drawable? = null
    /**
     * Width over height; the default 16/9 is about 1.78.
     */
    var mediaAspectRatio: Float = 16f / 9f

    var iconUri: Uri? = null
    var icon: Drawable? = null

    var callToAction: String? = null
    var adLabel: String = "Ad"

    var advertiser: String? = null

    var body: String? = null

    var store: String? = null

    var price: String? = null

    var starRating: Double? = null

    var domain: String? = null

    var hasVideo: Boolean = false

    var preferredHeight: Int = 120

    abstract fun createMediaView(context: Context): View?

    open fun createMainImageView(context: Context): View? {
        // A ready drawable wins over the URI, which is handed to ImageLoader; with neither, no
        // view is made.
        val drawable = mainImage
        if (drawable != null) {
            return ImageView(context).apply { setImageDrawable(drawable) }
        }
        val uri = mainImageUri
        if (uri != null) {
            return ImageView(context).apply {
                ImageLoader.load(uri, this)
            }
        }
        return null
    }

    @Throws(NativeAdException::class)
    open fun prepareView(view: NativeAdContainer) {
    }

    override fun release() {
    }

    fun loadAd(agent: FullscreenAdBase, size: AdSize): NativeAdContainer? {
        try {
            val context = agent.context
            // Built on the application context, and the container keeps only a weak reference to
            // this ad.
            val container = NativeAdContainer(context.applicationContext)
            NativeAdBinder.bind(container, this, size)
            container.pendingAd = WeakReference(this)
            // Success is reported only after binding has finished without throwing.
            agent.onAdLoaded()
            return container
        } catch (e: Throwable) {
            // Failure is reported with code 0 before release. A failing release only logs a
            // warning, so null is still returned.
            agent.onAdFailedToLoad(e.message, 0)
            try {
                release()
            } catch (destroy: Throwable) {
                agent.warning("Destroy Native content failed: $destroy")
            }
            return null
        }
    }
}
