/*
 * Base for placements that show an ad as a View. It keeps the chosen AdSize and a numeric sizeId
 * derived from it, and turns them into ViewGroup layout params for the ad view. When the manager
 * is attached, the manager's size replaces the default banner size. On destroy, the view is
 * detached from the target's parent on the main thread. requestAd reports a load right away, and a
 * placement counts as cached only once a view exists.
 */
package com.velvovik.mediation

import ads.AdSize
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.velvovik.internal.mediation.MediationManager
import com.yandex.mobile.ads.nativeads.NativeAdException
import org.json.JSONException
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("DEPRECATION")
abstract class AdBase(placementId: String) : FullscreenAdBase(placementId) {
    /**
     * Written through setRefreshTimerPause; an AtomicBoolean makes the flag's latest value visible
     * across threads without locking.
     */
    internal var refreshPaused = AtomicBoolean(false)

    var sizeId = -1

    /**
     * The setter keeps sizeId in step with the normalized size: BANNER gives 0, LEADER gives 1,
     * MREC gives 2, and anything else gives -1.
     */
    var size: AdSize = AdSize.BANNER
        set(value) {
            field = value
            sizeId = when (value.normalized()) {
                AdSize.BANNER -> 0
                AdSize.LEADER -> 1
                AdSize.MREC -> 2
                else -> -1
            }
        }

    var refreshable: Boolean
        get() = true
        set(value) {}

    abstract val view: View?

    init {
        isShowWithoutNetwork = true
    }

    @Throws(NativeAdException::class)
    open fun create() {
    }

    /**
     * Removes view, not target, from the parent of target; nothing happens when target is not a
     * View or its parent is not a ViewGroup.
     */
    override fun onDestroyMainThread(target: Any) {
        val parent = (target as? View)?.parent
        val parentGroup = if (parent is ViewGroup) parent else null
        if (parentGroup != null) {
            parentGroup.removeView(view)
            log("View removed from parent on Destroy")
        }
    }

    open fun pause() {

    }

    open fun resume() {
    }

    open fun impressionComplete() {

    }

    /**
     * Adds a non-null view to the status check, so a load reported before a view exists becomes
     * "Loaded but not cached" in onRequestSuccess.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && view != null
    }

    @Throws(JSONException::class)
    override fun requestAd() {
        onAdLoaded()
    }

    override fun onAdShown() {
    }

    override fun onAdClosed() {
    }

    fun setRefreshTimerPause(paused: Boolean) {
        refreshPaused.set(paused)
    }

    /**
     * A null manager size keeps the current size, BANNER by default. Assigning through the setter
     * also updates sizeId.
     */
    final override fun initManager(manager: MediationManager, cpm: Double, netInfo: MediationSettings) {
        super.initManager(manager, cpm, netInfo)
        val managerSize = manager.adSize
        if (managerSize != null) {
            size = managerSize
        }
    }

    /**
     * Known sizeId values map back to the standard sizes, and -1 falls back to size itself, so a
     * non-standard size keeps its own width and height in pixels.
     */
    fun createLayoutParams(): ViewGroup.LayoutParams {
        val context = getContext()
        val adSize = when (sizeId) {
            0 -> {
                AdSize.BANNER
            }
            1 -> {
                AdSize.LEADER
            }
            2 -> {
                AdSize.MREC
            }
            else -> size
        }
        return ViewGroup.LayoutParams(adSize.width(context), adSize.height(context))
    }

    fun createWrapContentParams(): ViewGroup.LayoutParams {
        return createLayoutParams()
    }

    /**
     * Height is capped at 250 dp converted to pixels with rounding; at density 2.0 that gives (500
     * + 0.5).toInt() = 500 px, while shorter sizes keep their own height.
     */
    fun createAdaptiveLayout(): ViewGroup.LayoutParams {
        val context = getContext()

        val width = size.width(context)
        val height = if (size.dpHeight > 250) {
            val displayMetrics = context.resources.displayMetrics
            (250 * displayMetrics.density + 0.5f).toInt()
        } else {
            size.height(context)
        }
        return ViewGroup.LayoutParams(width, height)
    }

    /**
     * Routes a show failure through the load-failure path with code 0 and the default retry delay
     * of -1.
     */
    fun showFailed(error: String) {
        onAdFailedToLoad(error, 0, -1)
    }

    override fun showAd(activity: Activity) {
    }
}
