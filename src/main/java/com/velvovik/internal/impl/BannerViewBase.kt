/*
 * Hosts one banner ad view as its only child, sized by an AdSize and positioned by gravity.
 * Loading goes through loadNextAd, which posts a ManagerTask to a background thread.
 * setLoadedAgent and destroyCurrentAndLoad post a BannerReadyTask to the main thread, which swaps
 * currentAd and calls refreshView. refreshView attaches the ad's view while the window and view
 * are visible, and otherwise tells the ad its container is hidden. Several methods cast this to
 * CASBannerView, so they assume that subclass.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.graphics.Color
import com.velvovik.internal.content.BannerContent
import com.velvovik.internal.lastpagead.LastPageAd
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.AdBase
import com.velvovik.mediation.FullscreenAdBase
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.MainThreadExecutor
import com.velvovik.sdk.nativead.NativeAdContainer
import com.cleversolutions.ads.android.CASBannerView
import ads.AdError
import ads.AdManager
import ads.AdSize
import ads.AdType
import ads.BannerListener
import config.CasSdkConfig
import log.DebugLogger
import sizing.AdSizeUtils
import util.DeviceMemoryCache
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

abstract class BannerViewBase(
    context: Context,
    attrs: AttributeSet?
) : ViewGroup(context, attrs, 0) {

    /**
     * Null until set, or until getManager caches the global manager.
     */
    private var manager: AdsManagerImpl? = null
    var currentAd: BannerContent? = null
    /**
     * Set by loadNextAd and cleared by BannerReadyTask; loadIfIdle does nothing while it is true.
     */
    var loading = false
    internal val inLoadedState: Boolean
        get() = loading
    var windowVisible = true
    /**
     * Set when a loaded agent is handed over, cleared when BannerReadyTask installs it.
     */
    val loadInProgress = AtomicBoolean(false)
    /**
     * The base accessors return null and ignore assignment, so a listener is kept only if a
     * subclass overrides them.
     */
    open var adListener: BannerListener?
        get() = null
        set(value) = Unit
    var gravity: Int = Gravity.CENTER
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Autoload starts disabled when the config mode is 5.
     */
    open var autoloadEnabled = CasSdkConfig.instance.mode() != 5

    private var size: AdSize? = null

    open fun setManager(newManager: AdManager?) {
        if (manager == newManager) return

        // Once an ad is loaded or loading, a different manager is refused with a logged error, and
        // the previous one stays.
        if (manager != null) {
            (this as CASBannerView).let {
                if (it.currentAd != null || it.loadInProgress.get()) {
                    val error = Error("Changing the Mediation Manager after the ad has been loaded is not allowed")
                    Log.e("CAS.AI", "BannerView: " + error.javaClass.name, error)
                    return
                }
            }
        }

        // A manager that is not an AdsManagerImpl is stored as null.
        manager = newManager as? AdsManagerImpl
        if (manager != null) {
            (this as CASBannerView).let {
                // Loads right away only when no ad is shown or loading and autoload is on.
                if (it.currentAd == null && !it.loadInProgress.get() && it.autoloadEnabled) {
                    if (AdServices.debugLogs) {
                        DebugLogger.log(
                            2,
                            "BannerView" + getSize(),
                            ": Try load ad after Mediation manager changed"
                        )
                    }
                    loadIfIdle()
                }
            }
        }
    }

    /**
     * When no manager is set, this falls back to the global CasSdkConfig manager and caches it. If
     * that manager is not an AdsManagerImpl, the field stays null and null is returned, so the
     * next call looks it up again.
     */
    open fun getManager(): AdManager? {
        var current = manager
        if (current == null) {
            current = CasSdkConfig.manager
            manager = current as? AdsManagerImpl
        }
        return manager
    }

    open fun getSize(): AdSize = size ?: AdSize.Standard

    open fun setSize(newSize: AdSize) {
        // A real size change drops the current ad with code 1001 and reloads only if autoload is
        // on. Setting the same size only starts a load when idle.
        val changedSize = getSize() != newSize
        size = newSize
        if (changedSize) {
            destroyCurrentAndLoad(
                1001,
                (this as CASBannerView).autoloadEnabled
            )
        } else {
            (this as CASBannerView).let {
                if (it.currentAd == null && !it.loadInProgress.get() && it.autoloadEnabled) {
                    if (AdServices.debugLogs) {
                        DebugLogger.log(
                            2,
                            "BannerView" + getSize(),
                            ": Try load ad after Size changed"
                        )
                    }
                    loadIfIdle()
                }
            }
        }
    }

    /**
     * A value of -1 means unset, so the getter uses the config interval when it is not negative,
     * else 30.
     */
    @Volatile
    private var refreshIntervalSetting = -1
    open var refreshInterval: Int
        get() {
            val interval = refreshIntervalSetting
            if (interval < 0) {
                val cfg = CasSdkConfig.instance.refreshInterval
                if (cfg >= 0) return cfg
                return 30
            }
            return interval
        }
        set(value) {
            // Values below 5, negatives included, become 0, so 3 is stored as 0 while 45 stays 45.
            // After any assignment, the config value is no longer consulted.
            refreshIntervalSetting = if (value < 5) 0 else value
        }

    init {
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.BannerView, 0, 0)
            // Reads the size attribute as an int; 0 leaves size unset.
            val bannerSize = attributes.getInt(0, 0)
            attributes.recycle()
            if (bannerSize != 0) {
                size = when (bannerSize) {
                    // Picks Leaderboard only when the normalized screen is over 720 dp tall and at
                    // least 728 dp wide. For example, 1280x800 dp qualifies, while 360x640 dp gets
                    // Standard.
                    1 -> {
                        val dm = context.resources.displayMetrics
                        if (DeviceMemoryCache.normalize(dm.heightPixels / dm.density) > 720.0f
                            && DeviceMemoryCache.normalize(dm.widthPixels / dm.density) >= 728.0f
                        ) {
                            AdSize.Leaderboard
                        } else {
                            AdSize.Standard
                        }
                    }
                    2 -> AdSize.Standard
                    // Adaptive sizing is skipped in the layout editor, which uses Standard
                    // instead.
                    3 -> if (isInEditMode) AdSize.Standard else AdSizeUtils.adaptiveSize(context)
                    4 -> AdSize.Leaderboard
                    5 -> AdSize.MREC
                    else -> null
                }
            }
        }

        // In the layout editor a colored placeholder stands in for the ad, taking full screen
        // width when the size type is 2.
        if (isInEditMode) {
            val tv = TextView(context)
            tv.setBackgroundColor(Color.rgb(0, 196, 147))
            tv.setTextColor(Color.BLACK)
            tv.text = "CAS Banner View"
            tv.gravity = Gravity.CENTER
            val defSize = size ?: AdSize.Standard
            addView(
                tv, if (defSize.type == 2) context.resources.displayMetrics.widthPixels
                else defSize.widthPx(context),
                defSize.heightPx(context)
            )
        }
    }

    /**
     * With a current ad, this clears it at once and lets BannerReadyTask hide it, then either
     * reload (loadAfter) or report errorCode to the listener. With no ad, it only loads if asked.
     */
    fun destroyCurrentAndLoad(
        errorCode: Int,
        loadAfter: Boolean
    ) {
        val ad = currentAd
        if (ad != null) {
            // Cleared before posting, so calls made before the task runs already see no ad.
            currentAd = null
            MainThreadExecutor.postOnMain(
                BannerReadyTask(
                    this,
                    ad,
                    AdError(errorCode),
                    loadAfter
                )
            )
        } else if (loadAfter) {
            if (AdServices.debugLogs) {
                DebugLogger.log(
                    2,
                    "BannerView" + getSize(),
                    ": Try load ad after current ad destroyed"
                )
            }
            loadIfIdle()
        }
    }

    @Throws(Exception::class)
    fun setLoadedAgent(agent: FullscreenAdBase, adUnit: MediationController) {
        // The agent must be an AdBase that already has a view, otherwise an Exception is thrown.
        val adAgent = agent as? AdBase ?: throw Exception("Loaded Agent is not Banner")
        if (adAgent.view == null) {
            throw Exception("Ad View is Null")
        }
        // getAndSet marks a load in progress. A LastPageAd arriving while one is already pending
        // is dropped, while other agents still go through and replace it.
        if (loadInProgress.getAndSet(true) && agent is LastPageAd) {
            return
        }
        val ad = BannerContent(
            adAgent,
            adUnit
        )
        val ref = WeakReference(this)
        // The ad keeps only a weak reference back to this view, so the ad does not keep the view
        // alive.
        ad.adRef.viewRef = ref
        MainThreadExecutor.postOnMain(
            BannerReadyTask(
                this,
                nextAd = ad
            )
        )
    }

    fun loadNextAd() {
        // Without an AdsManagerImpl, nothing is requested and loading stays unchanged.
        val manager = getManager() as? AdsManagerImpl ?: return
        loading = true
        if (AdServices.debugLogs) {
            DebugLogger.log(
                2,
                "BannerView" + getSize(),
                ": Load next ad"
            )
        }
        val content = currentAd
        // The request runs off the main thread and carries the current ad, which may be null.
        MainThreadExecutor.postOnBackground(
            ManagerTask(
                manager,
                11.toByte(),
                this,
                content,
                0
            )
        )
    }

    fun loadIfIdle() {
        if (loading) {
            if (AdServices.debugLogs) {
                DebugLogger.log(
                    2,
                    "BannerView" + getSize(),
                    ": Already loading"
                )
            }
        } else {
            loadNextAd()
        }
    }

    /**
     * Shows the current ad only while the window is visible and the view is shown; otherwise it
     * only tells the ad its container is hidden.
     */
    fun refreshView() {
        val ad = currentAd
        if (windowVisible && isShown) {
            // When banners are disabled for the manager, this requests a load instead of showing
            // (autoload only). A null manager counts as enabled.
            if (getManager()?.isAdTypeEnabled(AdType.Banner) == false) {
                if ((this as CASBannerView).autoloadEnabled) {
                    loadNextAd()
                }
                return
            }
            if (ad == null) {
                if ((this as CASBannerView).autoloadEnabled) {
                    if (AdServices.debugLogs) {
                        DebugLogger.log(
                            2,
                            "BannerView" + getSize(),
                            ": Try load ad after container view presented but Ad not ready"
                        )
                    }
                    loadIfIdle()
                }
                return
            }
            val content = ad.agent
            var exception: Throwable? = null
            try {
                val view = content.view ?: throw NullPointerException("Ad View is Null")
                // If the view is already attached, this only ensures the refresh loop runs.
                // refreshActive allows a single loop, which starts by posting the ad itself to the
                // background after 1000 ms.
                if (view.parent == this) {
                    if (!ad.refreshActive.getAndSet(true)) {
                        content.log("Refresh loop resumed", true)
                        MainThreadExecutor.postOnBackgroundDelayed(1000, ad)
                    }
                    return
                }
                // Detaches the ad view from any previous parent first, because a view can have
                // only one parent.
                DeviceMemoryCache.detachView(view)
                try {
                    removeAllViews()
                } catch (e: Throwable) {
                    content.warning("Remove all child: $e")
                }
                // A pending native ad is moved into nativeAd before the view is displayed.
                if (view is NativeAdContainer) {
                    view.pendingAd?.get()?.let { pendingAd ->
                        view.nativeAd = pendingAd
                        view.pendingAd = null
                    }
                }
                view.visibility = View.VISIBLE
                addView(view)
                // State bit 1 marks an ad shown before, which is only resumed. A first show
                // creates it, fires onShown and sends TryShow analytics.
                if ((ad.state and 1) == 1) {
                    content.resume()
                    content.log("Shown ads")
                } else {
                    content.create()
                    content.resume()
                    ad.onShown(content)
                    ad.sendAnalytics("TryShow", content)
                }
                if (!ad.refreshActive.getAndSet(true)) {
                    content.log("Refresh loop resumed", true)
                    MainThreadExecutor.postOnBackgroundDelayed(1000, ad)
                }
                return
            } catch (e: IllegalStateException) {
                content.onAdFailedToLoad(e.message, 1001, 1000)
                return
            } catch (e: Throwable) {
                exception = e
            }
            MainThreadExecutor.postOnBackground { ad.showFailed(exception) }
        } else {
            ad?.onContainerHidden(this)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Window visibility is stored because refreshView requires both it and isShown.
        windowVisible = visibility == VISIBLE
        refreshView()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        refreshView()
    }

    /**
     * Alpha changes are ignored and only logged.
     */
    override fun setAlpha(alpha: Float) {
        Log.w("CAS.AI", "The Banner Ad View does not support changing alpha")
    }

    /**
     * Measures the first child when it is not GONE, else uses the AdSize in pixels, then raises
     * the result to the suggested minimums and resolves it against the specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width: Int
        var height: Int
        val child = getChildAt(0)
        if (child != null && child.visibility != GONE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            width = child.measuredWidth
            height = child.measuredHeight
        } else {
            val adSize = getSize()
            width = adSize.widthPx(context)
            height = adSize.heightPx(context)
        }
        width = Math.max(width, suggestedMinimumWidth)
        height = Math.max(height, suggestedMinimumHeight)
        setMeasuredDimension(
            View.resolveSize(width, widthMeasureSpec),
            View.resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val child: View? = getChildAt(0)
        if (child == null || child.visibility == GONE) return

        var childLeft: Int
        var childTop: Int
        val width = right - left
        val height = bottom - top
        val childWidth = child.measuredWidth
        val childHeight = child.measuredHeight

        // Centering splits the free space after padding and clamps it at 0. For example, a height
        // of 100, no padding and a child 50 tall give a top of 25.
        when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL -> {
                childTop = paddingTop + Math.max(0, height - paddingTop - paddingBottom - childHeight) / 2
            }
            // Bottom and right placement are not clamped, so a child larger than the view starts
            // above or left of its edge.
            Gravity.BOTTOM -> {
                childTop = height - paddingBottom - childHeight
            }
            else -> {
                childTop = paddingTop
            }
        }

        when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> {
                childLeft = paddingLeft + Math.max(0, width - paddingLeft - paddingRight - childWidth) / 2
            }
            Gravity.RIGHT -> {
                childLeft = width - paddingRight - childWidth
            }
            else -> {
                childLeft = paddingLeft
            }
        }

        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)
    }
}
