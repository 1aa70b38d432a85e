/*
 * Shared lifecycle for a mediated ad placement. beginRequest hands off to the subclass's
 * requestAd, and the network adapter reports back through many SDK-specific callbacks that all
 * funnel into a few core methods: onAdLoaded, onAdFailedToLoad, onAdShown, onAdClicked,
 * onAdClosed, onAdCompleted and onAdRevenuePaid. Load outcomes update statusCode and the retry
 * fields and are passed to the manager and a load listener, while show-time events go to a content
 * listener. Both listeners are held through weak references, so either may read as null once
 * collected or after disposeAd. Logging stays silent until initManager sets the manager.
 */
package com.velvovik.mediation

import ads.AdLoadListener
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.applovin.sdk.AppLovinAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.velvovik.internal.content.AdSnapshot
import com.velvovik.internal.content.BaseContent
import com.velvovik.internal.impl.InvalidAdapter
import com.velvovik.internal.impl.ManagerTask
import com.velvovik.internal.mediation.AdapterNetworkInfo
import com.velvovik.internal.mediation.MediationLoadListener
import com.velvovik.internal.mediation.MediationManager
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.AndroidContextService
import com.velvovik.sdk.base.MainThreadExecutor
import com.velvovik.sdk.nativead.NativeAdContent
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.model.Placement
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.unity3d.services.banners.BannerView
import config.CasSdkConfig
import events.AdListenerNotifier
import holder.ManagerHolder
import org.json.JSONException
import utils.DeviceMemoryCache
import java.lang.ref.WeakReference

@Suppress("DEPRECATION", "MemberVisibilityCanBePrivate")
abstract class FullscreenAdBase(placementId: String)
    : MediationPlacement(placementId, AdapterNetworkInfo()), MediationInitListener {

    /**
     * Each holder stores a WeakReference or null; the getters below unwrap it and return null when
     * it is unset or already collected.
     */
    private val contentListenerRef = ManagerHolder<BaseContent>(null)
    private val loadListenerRef = ManagerHolder<MediationLoadListener>(null)

    internal var contentListener: BaseContent?
        get() {
            val listenerRef = contentListenerRef.reference
            if (listenerRef != null) {
                return listenerRef.get() as BaseContent?
            }
            return null
        }
        set(value) {
            contentListenerRef.reference =
                if (value == null) null else WeakReference<BaseContent>(value)
        }

    internal var loadListener: MediationLoadListener?
        get() {
            val listenerRef = loadListenerRef.reference
            if (listenerRef != null) {
                return listenerRef.get() as MediationLoadListener?
            }
            return null
        }
        set(value) {
            loadListenerRef.reference =
                if (value == null) null else WeakReference<MediationLoadListener>(value)
        }

    /**
     * Set only by onAdShownNotPaid in this class.
     */
    var isWaitForPayments: Boolean = false

    var isShowWithoutNetwork: Boolean = true

    /**
     * Starts at -1.0; initManager overwrites it only with values above -0.1, and setFooterECPM
     * sets it directly.
     */
    final override var cpm: Double = -1.0

    @Throws(JSONException::class)
    abstract fun requestAd()

    abstract fun showAd(activity: Activity)

    /**
     * A missing load listener only triggers a warning, and the request still runs; results then
     * reach only the manager.
     */
    @Throws(JSONException::class)
    final override fun beginRequest() {
        super.beginRequest()
        if (loadListener == null) warning("Request listener not set")
        requestAd()
    }

    /**
     * Clears both listeners after the parent disposal, so adapter callbacks that arrive later find
     * null and are dropped.
     */
    override fun disposeAd() {
        super.disposeAd()
        contentListener = null
        loadListener = null
        log("Disposed", true)
    }

    fun requestMainThread() {
        MainThreadExecutor.postOnMain(ManagerTask(this, 11, null, 6))
    }

    open fun onRequestMainThread() {

    }

    /**
     * Null targets are ignored. The caller blocks in runOnMainAndWait until the main-thread task
     * ends, and any Throwable is logged as a warning instead of being propagated.
     */
    fun destroyMainThread(target: Any?) {
        if (target != null) {
            try {
                MainThreadExecutor.runOnMainAndWait(
                    15,
                    ManagerTask(this, 22, target, 4)
                )
            } catch (ex: Throwable) {
                warning(ex.toString())
            }
        }
    }

    open fun onDestroyMainThread(target: Any) {

    }

    /**
     * Uses the manager's context when it is an Activity, otherwise the activity held by the
     * context service, and throws ActivityNotFoundException when neither exists.
     */
    fun findActivity(): Activity {
        val activity = manager?.context as? Activity
            ?: (AdServices.contextService as AndroidContextService).activityRef.get() as Activity?
            ?: throw ActivityNotFoundException()
        return activity
    }

    /**
     * Falls back to the context service's context when there is no manager or the manager has no
     * context.
     */
    fun getContext(): Context {
        val context = manager?.context
        if (context != null) {
            return context
        }
        return (AdServices.contextService as AndroidContextService).context
    }

    /**
     * After the parent records the failure and the manager is updated, the outcome depends on
     * type. A non-AdBase placement with a content listener reports onShowFailed, as Error for code
     * 2 and as IllegalStateException otherwise, and returns before the load listener is called.
     * Any placement without a content listener is removed from DeviceMemoryCache. In every case
     * that does not return early, the load listener gets onLoadFailed. For example, an AdBase with
     * a content listener skips both the show failure and the cache removal.
     */
    final override fun onRequestFailed(message: String, code: Int, retryDelay: Int) {
        val eManager = manager
        if (eManager != null && AdServices.loggingEnabled) {
            Log.println(
                Log.VERBOSE,
                "CAS.AI",
                "${eManager.tag()} [${(networkInfo as AdapterNetworkInfo).networkName()}] " +
                    "Failed to load: $message [$lastResponseTime ms]"
            )
        }
        super.onRequestFailed(message, code, retryDelay)
        manager?.onPlacementUpdated(this)
        val content = contentListener
        val listener = loadListener
        if (this !is AdBase || content == null) {
            if (content != null) {
                val error = if (code == 2) {
                    Error(message)
                } else {
                    IllegalStateException(message)
                }
                content.onShowFailed(this, error)
                return
            }
            DeviceMemoryCache.removeFromCache(this)
        }
        listener?.onLoadFailed(this)
    }

    /**
     * Unlike onRequestFailed, a timeout never touches the content listener or the cache.
     */
    internal final override fun onRequestTimeout() {
        super.onRequestTimeout()
        log("Load timeout", true)
        manager?.onPlacementUpdated(this)
        loadListener?.onLoadFailed(this)
    }

    /**
     * Sets statusCode to 3, the value isAdCached checks, unless the code is already 71, in which
     * case the code and error stay as they are. The retry delay and lastRequestTime are reset
     * before the cache check. A subclass whose isAdCached still fails, such as AdBase without a
     * view, is therefore turned into a failure with code 0.
     */
    fun onRequestSuccess() {
        val eManager = manager
        if (eManager != null && AdServices.loggingEnabled) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${eManager.tag()} [${(networkInfo as AdapterNetworkInfo).networkName()}] " +
                    "Loaded [$lastResponseTime ms]"
            )
        }
        if (statusCode != 71) {
            error = ""
            statusCode = 3
        }
        retryDelay = DeviceMemoryCache.nextRetryDelay(CasSdkConfig.retryPolicy)
        lastRequestTime = 0L
        if (!isAdCached()) {
            onRequestFailed("Loaded but not cached", 0, -1)
            return
        }
        manager?.onPlacementUpdated(this)
        loadListener?.onLoadSuccess(this)
    }

    /**
     * An unknown network is passed on as an InvalidAdapter, an already initialized one calls back
     * at once, and otherwise this placement registers as the initialization listener and waits.
     */
    fun initNetwork(net: String) {
        val initializer = AdServices.mediation.findByNetwork(net)
        if (initializer == null) {
            onMediationInitialized(InvalidAdapter(net, "Not found"))
        } else if (initializer.isInitialized) {
            onMediationInitialized(initializer)
        } else {
            log("Wait end of initialization $net")
            initializer.initialize(this)
        }
    }

    override fun onMediationInitialized(wrapper: BaseMediation) {
        TODO()
    }

    /**
     * Clears the error and stores the manager and settings. A cpm at or below -0.1, such as -1.0,
     * leaves the current cpm unchanged.
     */
    internal open fun initManager(
        manager: MediationManager,
        cpm: Double,
        netInfo: MediationSettings
    ) {
        error = ""
        this.manager = manager
        networkInfo = netInfo
        if (cpm > -0.1) {
            this.cpm = cpm
        }
    }

    /**
     * Writes cpm and priceAccuracy directly, bypassing the cpm > -0.1 check in initManager.
     */
    fun setFooterECPM() {
        cpm = -0.1
        priceAccuracy = 2
    }

    open fun isAdCached(): Boolean {
        return statusCode == 3
    }

    /**
     * The event is skipped whenever the analytics flags include 8.
     */
    fun logAnalytics(eventName: String, content: Bundle) {
        val analytics = AdServices.analytics
        if (analytics.flags and 8 != 8) {
            analytics.logEvent(content, eventName)
        }
    }

    /**
     * Does nothing when the content state has flag 2. Otherwise it builds one snapshot of this
     * placement, logs it as the impression, and dispatches it with code 6 when adInfo is an
     * AdLoadListener.
     */
    fun onAdRevenuePaid() {
        contentListener?.let {
            if (it.state and 2 != 2) {
                val eImpression = AdSnapshot(this)
                it.logImpression(this, eImpression)
                val content = it.adInfo
                if (content is AdLoadListener) {
                    AdListenerNotifier(content).dispatch(6, eImpression)
                }
            }
        }
    }

    /**
     * A positive cpmValue is compared with cpm / 1000 and goes into the snapshot with the given
     * precision. For example, cpm 5.0 gives an expected 0.005, and a cpmValue of 0.0035 falls
     * 0.0015 short, which exceeds 0.001, so the drop is logged. Zero or negative values use the
     * placement's own snapshot.
     */
    fun onAdRevenuePaid(cpmValue: Double, precision: Int) {
        contentListener?.let {
            if (it.state and 2 != 2) {
                val eImpression: AdSnapshot
                if (cpmValue > 0) {
                    val expected = cpm / 1000.0
                    if (expected - cpmValue > expected / 5) {
                        log("Revenue fell more than 10%")
                    }
                    eImpression = AdSnapshot(
                        adType, network, identifier, creativeIdentifier, precision,
                        cpmValue
                    )
                } else {
                    eImpression = AdSnapshot(this)
                }
                it.logImpression(this, eImpression)
                val content = it.adInfo
                if (content is AdLoadListener) {
                    AdListenerNotifier(content).dispatch(6, eImpression)
                }
            }
        }
    }

    /**
     * The loaded result is processed by a task posted to the background executor, not inline on
     * the SDK callback's thread.
     */
    open fun onAdLoaded() {
        MainThreadExecutor.postOnBackground(ManagerTask(this, 0, null, 6))
    }

    fun onAdFailedToLoad(code: Int) {
        onAdFailedToLoad(null, code, -1)
    }

    /**
     * A null error becomes an empty message. A retryDelay of 0 goes through backgroundHandler.b
     * with 0 as its first argument, and any other value, including the default -1, uses
     * postOnBackground.
     */
    open fun onAdFailedToLoad(error: String?, errorCode: Int, retryDelay: Int = -1) {
        val process = Runnable {
            onRequestFailed(error ?: "", errorCode, retryDelay)
        }
        if (retryDelay == 0) {
            MainThreadExecutor.backgroundHandler.b(0, process)
        } else {
            MainThreadExecutor.postOnBackground(process)
        }
    }

    open fun onAdShown() {
        contentListener?.onShown(this)
    }

    open fun onAdShowed() {
        onAdShown()
    }

    open fun onAdOpened() {
        onAdShown()
    }

    /**
     * Notifies the content listener directly, so overrides of onAdShown are not involved here.
     */
    open fun onAdShownNotPaid() {
        isWaitForPayments = true
        contentListener?.onShown(this)
    }

    /**
     * Every click is dispatched to adInfo with code 0; only the logged event is limited by the
     * state flag below.
     */
    fun onAdClicked() {
        contentListener?.let {
            log("Click")
            AdListenerNotifier(it.adInfo).dispatch(0, Unit)
            // Flag 8 lets only the first click be reported
            val state = it.state
            if (state and 8 != 8) {
                it.state = state or 8
                it.logEvent("Click", this)
            }
        }
    }

    /**
     * The close is handed to the content listener through a main-thread task delayed by 200;
     * without a content listener nothing happens.
     */
    open fun onAdClosed() {
        contentListener?.let {
            MainThreadExecutor.postOnMainDelayed(200, ManagerTask(this, 4, it, 4))
        }
    }

    open fun onAdDismissed() {
        onAdClosed()
    }

    fun onAdCompleted() {
        contentListener?.markCompleted()
    }

    open fun onAdRewarded() {
        onAdCompleted()
    }

    /**
     * The listener is captured in a local now, so a later disposeAd cannot clear it before the
     * background task runs. Without a listener, the failure is only warned about.
     */
    fun onAdFailedToShow(error: Throwable) {
        val contentListener = contentListener
        if (contentListener == null) {
            warning("Show failed skipped because Content Listener is Null")
            return
        }
        MainThreadExecutor.postOnBackground(ManagerTask(this, 12, contentListener, error, 1))
    }

    fun onAdNotReadyToShow() {
        onAdFailedToShow(Error("Ad not ready"))
    }

    open fun onAdImpression() {
        onAdRevenuePaid()
    }

    /**
     * This and the remaining listener methods adapt individual network SDK signatures onto the
     * core callbacks above and ignore their arguments. Impression-style callbacks route to
     * onAdRevenuePaid.
     */
    open fun adClicked(ad: AppLovinAd?) {
        onAdClicked()
    }

    open fun adDisplayed(ad: AppLovinAd?) {
        onAdShown()
    }

    open fun adHidden(ad: AppLovinAd?) {
        onAdClosed()
    }

    open fun adReceived(ad: AppLovinAd?) {
        onAdLoaded()
    }

    open fun userRewardVerified(ad: AppLovinAd?, map: Map<String, String>?) {
        onAdCompleted()
    }

    open fun onBannerShown(view: BannerView?) {
        onAdRevenuePaid()
    }

    open fun onBannerLoaded(view: BannerView?) {
        onAdLoaded()
    }

    open fun onBannerClick(view: BannerView?) {
        onAdClicked()
    }

    open fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        onAdLoaded()
    }

    open fun onAdClicked(spot: InneractiveAdSpot?) {
        onAdClicked()
    }

    open fun onAdDismissed(spot: InneractiveAdSpot?) {
        onAdClosed()
    }

    open fun onAdRewarded(spot: InneractiveAdSpot?) {
        onAdCompleted()
    }

    open fun onVideoAdClicked(ids: MBridgeIds?) {
        onAdClicked()
    }

    open fun onAdClicked(ids: MBridgeIds?) {
        onAdClicked()
    }

    open fun onUnityAdsAdLoaded(placementId: String?) {
        onAdLoaded()
    }

    open fun onUnityAdsShowStart(placementId: String?) {
        onAdShown()
    }

    open fun onUnityAdsShowClick(placementId: String?) {
        onAdClicked()
    }

    open fun onAdClick(campaign: Campaign?) {
        onAdClicked()
    }

    open fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
        onAdClosed()
    }

    open fun onAdShow(ids: MBridgeIds?) {
        onAdShown()
    }

    open fun onLogImpression(ids: MBridgeIds?) {
        onAdRevenuePaid()
    }

    open fun onClick(ids: MBridgeIds?) {
        onAdClicked()
    }

    open fun onLoggingImpression(precision: Int) {
        onAdRevenuePaid()
    }

    open fun onUserEarnedReward(item: PAGRewardItem?) {
        onAdCompleted()
    }

    open fun onAdRewarded(placement: Placement?, info: AdInfo?) {
        onAdCompleted()
    }

    open fun onAdClicked(info: AdInfo?) {
        onAdClicked()
    }

    open fun onAdClicked(placement: Placement?, info: AdInfo?) {
        onAdClicked()
    }

    open fun onNativeAdLoaded(ad: NativeAdContent) {
        onAdLoaded()
    }

    /**
     * Warnings print even when AdServices.loggingEnabled is off, but only once a manager is set.
     */
    fun warning(message: String) {
        val eManager = manager ?: return
        Log.println(
            Log.WARN,
            "CAS.AI",
            "${eManager.tag()} [${(networkInfo as AdapterNetworkInfo).networkName()}] $message"
        )
    }

    fun log(message: String) {
        log(message, false)
    }

    /**
     * isError selects VERBOSE priority instead of DEBUG; output needs both a manager and logging
     * to be enabled.
     */
    fun log(message: String, isError: Boolean) {
        val eManager = manager ?: return
        if (AdServices.loggingEnabled) Log.println(
            if (isError) Log.VERBOSE else Log.DEBUG,
            "CAS.AI",
            "${eManager.tag()} [${(networkInfo as AdapterNetworkInfo).networkName()}] $message"
        )
    }
}
