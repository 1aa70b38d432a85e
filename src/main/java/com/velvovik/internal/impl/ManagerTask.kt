/*
 * Runs one queued action against either an ads manager (mode 0) or a full-screen content object
 * (mode 1), chosen by an action byte, so the same object can be posted as a Runnable or submitted
 * as a Callable. On a manager, run handles initialization, loading interstitial and rewarded ads,
 * showing content, enabling or disabling ad types, attaching banners and the Return to App ad. On
 * content, it forwards request results and wrapper events. call returns a value: Unit after
 * manager action 15 dispatches the queued events, and a Boolean telling whether content action 22
 * destroyed anything. Initialization copies builder data into shared AdServices state, applies
 * test and debug flags, and then picks a configuration from test data, cache or bundled storage
 * before sending a remote request.
 */
package com.velvovik.internal.impl

import adsettings.GlobalSettings
import android.app.Activity
import android.util.Log
import cache.ConfigStorage
import com.velvovik.internal.AdsConfig
import com.velvovik.internal.ConfigRequest
import com.velvovik.internal.content.BannerContent
import com.velvovik.internal.content.BaseContentWrapper
import com.velvovik.internal.content.FullScreenContentWrapper
import com.velvovik.internal.mediation.BannerPlacement
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.AndroidContextService
import com.velvovik.internal.services.NetworkStateManager
import com.velvovik.internal.services.ReturnToAppHandler
import com.velvovik.mediation.BaseFullscreenContent
import com.velvovik.sdk.base.MainThreadExecutor
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import events.ComposeNodeHelper
import helpers.Extensions
import logging.LogUtils
import networks.NetworkList
import org.json.JSONObject
import prefs.PreferenceUtils
import scheduler.TaskScheduler
import sysprops.SystemProperties
import testsuite.ExecutorRunnable
import java.util.concurrent.Callable

/**
 * target is cast according to mode: AdsManagerImpl when mode is 0 and BaseFullscreenContent
 * otherwise. data and extra hold action-specific arguments and are cast without checks, so a
 * mismatched argument throws ClassCastException, which is caught only in the mode 1 branch of run.
 */
internal class ManagerTask(
    private val target: Any,
    private val action: Byte,
    private val data: Any?,
    private val extra: Any?,
    private var mode: Int
) : Runnable, Callable<Any?> {

    /**
     * Manager tasks use mode 0 and leave extra null, so actions that read extra (4, 7 and 11) must
     * be built through the primary constructor.
     */
    constructor(provider: AdsManagerImpl, action: Byte, data: Any? = null) : this(
        target = provider,
        action = action,
        data = data,
        extra = null,
        mode = 0
    )

    /**
     * Content tasks use mode 1, so run and call send them to the content branch.
     */
    constructor(content: BaseFullscreenContent, action: Byte, data: Any? = null) : this(
        target = content,
        action = action,
        data = data,
        extra = null,
        mode = 1
    )

    override fun run() {
        if (mode == 0) {
            when (action.toInt()) {
                // Initialize manager
                1 -> {
                    val target = target as AdsManagerImpl
                    val builder = data as ManagerBuilderImpl

                    // Builder metadata is copied into the shared AdServices.metaData, and a key
                    // that already exists takes the builder's value.
                    builder.metaData.let { values ->
                        if (values.isNotEmpty()) {
                            for ((key, value) in values) {
                                AdServices.metaData.put(key, value)
                            }
                        }
                    }

                    val consent = AdServices.consent
                    // Consent is copied only when both the shared consent flow and the builder's
                    // flow exist. Activity and privacy URL keep their old values when the
                    // builder's values are null, while enabled and requestMode are always
                    // overwritten.
                    consent.consentFlow?.let { request ->
                        builder.consentFlow?.let { source ->
                            source.activity?.let { request.activity = it }
                            source.privacyPolicyUrl?.let { request.privacyPolicyUrl = it }
                            request.enabled = source.enabled
                            request.requestMode = source.requestMode
                        }
                    }

                    builder.mediationExtras?.let { ex ->
                        AdServices.applyMediationExtras(ex)
                    }

                    // Network state tracking
                    val context = (AdServices.contextService as AndroidContextService).getApplication()
                    // A NetworkStateManager is created only while the current one returns no
                    // connectivity object. If creation throws, the error is logged and the old
                    // instance stays.
                    if (AdServices.networkState.getConnectivity() == null) {
                        try {
                            val executor = MainThreadExecutor.handler
                            AdServices.networkState = NetworkStateManager(context, executor)
                        } catch (e: Throwable) {
                            LogUtils.logError(e, "NetworkStateManager: ", e)
                        }
                    }

                    // Bit 1 records that this setup has already run, so the block runs only while
                    // that bit is unset. Example: flags 0 on a listed test device become 1, then 1
                    // or 6, which is 7.
                    if ((AdServices.flags and 1) != 1) {
                        AdServices.flags = AdServices.flags or 1

                        // Enable test ads
                        val ipHolder = AdServices.ipHolder
                        val ip = ipHolder.deviceId
                        if (ip != null) {
                            // A listed test device sets bits 2 and 4 (value 6), while builder test
                            // mode sets only bit 2.
                            if (GlobalSettings.current.testDeviceIds.contains(ip)) {
                                Log.w("CAS.AI", "Test ads mode is activated because your device is listed for testing")
                                AdServices.flags = AdServices.flags or 6
                            } else {
                                Log.i("CAS.AI", "To get test ads on this device, set \nCAS.settings.testDeviceIDs = setOf(\"${ipHolder.deviceId}\")")
                            }
                        }
                        if (builder.testMode) {
                            AdServices.flags = AdServices.flags or 2
                        }
                        if (AdServices.isTestMode()) {
                            Log.i("CAS.AI", "Test ads mode is applied to the session")
                        }
                        if (SystemProperties.getProperty("debug.clever.ads.solutions.enabled") == "1") {
                            Log.w("CAS.AI", "Force debug mode by System property")
                            AdServices.flags = AdServices.flags or 8
                            AdServices.debugMode = true

                            val whiteListProp = SystemProperties.getProperty("debug.clever.ads.solutions.whitelist")
                                ?.takeUnless { it.isEmpty() || it == "." }
                            // With a whitelist, every known network not on it gets disabled;
                            // without one, the filter property names the networks to disable
                            // directly. Example: networks A, B and C with whitelist "A" give the
                            // list [B, C].
                            val filtered: List<String>? = if (whiteListProp != null) {
                                NetworkList.getAll().toMutableList().also {
                                    it.removeAll(whiteListProp.split(','))
                                }
                            } else {
                                SystemProperties.getProperty("debug.clever.ads.solutions.filter")
                                    ?.takeUnless { it.isEmpty() || it == "." }
                                    ?.split(',')
                            }
                            if (filtered != null) {
                                val registry = AdServices.adapters
                                for (filter in filtered) {
                                    Log.println(Log.WARN, "CAS.AI", "Adapter [$filter] disabled by System property")
                                    // Mapping an adapter name to null in the registry is how that
                                    // adapter is disabled.
                                    registry.adapterMap[filter] = null
                                }
                            }
                            val suit = SystemProperties.getProperty("debug.clever.ads.solutions.testsuit")
                                ?.takeUnless { it.isEmpty() || it == "." }
                            if (suit != null) {
                                // The value "cas" schedules the test suite on the main thread
                                // after 2000 ms, but only when its activity class was found. Any
                                // other value is passed on as the OpenTestSuit metadata entry.
                                if (suit == "cas") {
                                    val task = ExecutorRunnable(target)
                                    if (task.activityClass != null) {
                                        MainThreadExecutor.postOnMainDelayed(2000, task)
                                    }
                                } else {
                                    AdServices.metaData.put("OpenTestSuit", suit)
                                }
                            }
                        }
                    }

                    // Load Settings From Cache
                    val appContext = (AdServices.contextService as AndroidContextService).getApplication().applicationContext
                    val unitId = Extensions.getCacheKey(target)
                    // The stored remote config is preferred, and the bundled config is the
                    // fallback. Both can be missing, which leaves cached null.
                    var cached = ConfigStorage.loadCached(appContext, unitId)
                    if (cached == null) {
                        cached = ConfigStorage.loadBundled(appContext, unitId)
                    }

                    if (AdServices.isTestMode()) {
                        if (AdServices.debugMode) {
                            Log.println(Log.DEBUG, "CAS.AI", "Initialization [DEMO] Ad configuration applied for Test only")
                        }
                        // If reading the metadata entry throws, for example because the value is
                        // not a String, the error is logged and the entry is treated as absent.
                        val testConfig = try {
                            AdServices.metaData["testMediationData"] as String?
                        } catch (e: Throwable) {
                            LogUtils.logError(e, "Get CAS Metadata: ", e)
                            null
                        }
                        val config: AdsConfig
                        if (testConfig.isNullOrEmpty()) {
                            config = AdsConfig(JSONObject())
                        } else {
                            // The test config is built from the "testMediationData" metadata JSON
                            // string, or is empty when that value is missing or not valid JSON.
                            config = try {
                                AdsConfig(JSONObject(testConfig))
                            } catch (e: Throwable) {
                                LogUtils.logError(e, "Test mediation data: ", e)
                                AdsConfig(JSONObject())
                            }
                        }
                        // A fixed AdMob app id is filled in when the test config gives none.
                        if (config.admobAppId == null) {
                            config.admobAppId = "ca-app-pub-3940256099942544~3347511713"
                        }
                        // settings is assigned before the merge, so the cached values land in the
                        // same object the manager now holds.
                        target.settings = config
                        cached?.let {
                            config.merge(it)
                        }
                        if (target.scheduler == null) {
                            target.scheduler = TaskScheduler(5)
                        }
                        // A manager id without a dot finishes initialization right here with the
                        // test config. An id with a dot falls through to the remote request below.
                        if (!target.managerId.contains('.')) {
                            target.completeInit(null, null)
                            return
                        }
                    } else if (cached != null) {
                        // A cached config becomes the settings even when it is invalid. Only a
                        // valid one completes initialization without a network request.
                        target.settings = cached
                        if (cached.valid) {
                            if (AdServices.debugMode) {
                                Log.println(Log.DEBUG, "CAS.AI", "Initialization: remote configuration applied from cache")
                            }
                            target.completeInit(cached, null)
                            return
                        }
                    } else {
                        target.settings = AdsConfig(JSONObject())
                    }

                    val id = target.managerId

                    // The request is built from the enabled-types mask and the manager id. If
                    // building or running it throws, initialization completes with the cached
                    // config (which may be null) and a "Verification failed" message.
                    try {
                        val request = ConfigRequest(appContext, target)
                        request.prepare(appContext, target.enabledTypes, id)
                        request.run()
                    } catch (e: Throwable) {
                        LogUtils.logError(e, "Initialization. Invalid request body: ", e)
                        target.completeInit(cached, "Verification failed")
                    }
                }
                // A manager whose load state is 4 keeps that state; any other state is reset to 0
                // before load is called. Action 3 below does the same for rewarded ads.
                2 -> {
                    val impl = target as AdsManagerImpl

                    impl.interstitialManager.let { manager ->
                        if (manager.loadState != 4) {
                            manager.loadState = 0
                        }
                        manager.load()
                    }
                }
                3 -> {
                    (target as AdsManagerImpl).rewardedManager.let { manager ->
                        if (manager.loadState != 4) {
                            manager.loadState = 0
                        }
                        manager.load()
                    }
                }
                // extra must be the Activity to show on, and data must be the content wrapper.
                4 -> {
                    val content = data as FullScreenContentWrapper
                    content.show(extra as Activity)
                }
                // Enable or disable an ad type
                7 -> {
                    val impl = target as AdsManagerImpl
                    val type = data as AdType
                    val enabled = extra as Boolean
                    // toFlag gives the bit for this ad type. The when below treats 1 as banner
                    // placements, 2 as the interstitial manager and 4 as the rewarded manager.
                    val typeMask = type.toFlag()
                    // Enabling ORs the bit in, saves the new mask to preferences and starts
                    // loading for that type. Disabling only clears the bit, with nothing saved or
                    // loaded. Example: mask 3 with rewarded (4) enabled becomes 7, and disabling
                    // interstitial (2) from 7 gives 5.
                    if (enabled) {
                        val newValue = impl.enabledTypes or typeMask
                        impl.enabledTypes = newValue

                        val bridge = PreferenceUtils.getPreferences(
                            (AdServices.contextService as AndroidContextService).getApplication()
                        )
                        PreferenceUtils.saveEnabledTypes(bridge, newValue)

                        when (typeMask) {
                            1 -> {
                                for (placement in impl.placementMap) {
                                    placement.value.load()
                                }
                            }
                            2 -> impl.interstitialManager.onTypeEnabled()
                            4 -> impl.rewardedManager.onTypeEnabled()
                        }
                    } else {
                        impl.enabledTypes = impl.enabledTypes and typeMask.inv()
                    }
                }
                // Attach a banner view to its size placement
                11 -> {
                    val impl = target as AdsManagerImpl
                    val bannerView = data as CASBannerInternal
                    val ad = extra as? BannerContent
                    // Placements are kept one per banner size, and the first banner of a size
                    // creates its placement.
                    val placement = impl.placementMap[bannerView.size]
                    if (placement != null) {
                        placement.attach(bannerView, ad)
                    } else {
                        // Before initialization the new placement gets empty rates and the banner
                        // size is not saved. After initialization it gets the config's banner
                        // rates and the size code is stored in preferences.
                        val enabledFormats = if (impl.initialized) {
                            impl.settings.bannerRates
                        } else floatArrayOf()

                        val newPlacement = BannerPlacement(AdType.Banner, impl.settings, enabledFormats, bannerView.size)
                        newPlacement.manager = impl
                        if (impl.initialized) {
                            val bridge = PreferenceUtils.getPreferences(
                                (AdServices.contextService as AndroidContextService).getApplication()
                            )
                            val requestSize = Extensions.toSizeCode(bannerView.size)
                            PreferenceUtils.saveBannerSize(bridge, requestSize)
                        }
                        impl.placementMap[bannerView.size] = newPlacement
                        newPlacement.attach(bannerView, ad)
                    }
                }
                // Set up the Return to App ad
                16 -> {
                    val impl = target as AdsManagerImpl
                    val callback = data as AdCallback

                    // This replaces any earlier pending handler, whichever manager owned it.
                    AdServices.pendingRequest = ReturnToAppHandler(impl, callback)
                }
                // Destroy the Return to App ad owned by this manager
                17 -> {
                    AdServices.pendingRequest?.let {
                        val impl = target as AdsManagerImpl
                        val pending = AdServices.pendingRequest

                        // The pending handler is cleared only when its owner reference yields null
                        // or is this manager, so one manager cannot remove a handler that belongs
                        // to another.
                        val pendingImplRef = pending?.managerHolder?.ref
                        val pendingImpl = pendingImplRef?.get() as AdsManagerImpl?

                        if (pendingImpl == null || pendingImpl == impl) {
                            if (AdServices.debugMode) {
                                Log.d("CAS.AI", "Destroy Return to App Ad")
                            }
                            AdServices.pendingRequest = null
                        }
                    }
                }
                // Skip the next Return to App ad
                18 -> {
                    // With no pending handler, the request to skip is dropped rather than stored.
                    AdServices.pendingRequest?.let {
                        it.skipNext = true
                        if (AdServices.debugMode) {
                            Log.d("CAS.AI", "The next 'Return to App' ad will be skip")
                        }
                    }
                }
                19 -> {
                    val impl = target as AdsManagerImpl
                    impl.refreshState()
                }
            }
        } else {
            // Any exception thrown by these content actions is caught and reported as a warning on
            // the content, naming the action byte.
            val content = target as BaseFullscreenContent
            try {
                when (action.toInt()) {
                    0 -> {
                        content.onRequestSuccess()
                    }
                    4 -> {
                        val impressionWrapper = data as BaseContentWrapper
                        impressionWrapper.bindAgent(content)
                    }
                    11 -> {
                        // A failure in the main-thread request is turned into a load failure here,
                        // so it never reaches the outer warning catch.
                        try {
                            content.onRequestMainThread()
                        } catch (e: Throwable) {
                            content.onAdFailedToLoad(e.toString(), 0, 360000)
                        }
                    }
                    12 -> {
                        val clickWrapper = data as BaseContentWrapper
                        clickWrapper.onAgentError(content, extra as Throwable)
                    }
                }
            } catch (e: Throwable) {
                content.warning("Action $action exception: $e")
            }
        }
    }

    override fun call(): Any? {
        return when (mode) {
            0 -> {
                when (action.toInt()) {
                    15 -> {
                        val impl = target as AdsManagerImpl

                        // createSetupInfo is called before the queue is drained, and its message
                        // decides below whether the queue is kept.
                        val settings = impl.createSetupInfo()
                        val queue = impl.requestQueue
                        var node = queue.target

                        // Queued events are dispatched in order. next is read before dispatch, and
                        // each dispatch has its own catch, so an event that throws is logged and
                        // the walk continues with the rest.
                        while (node != null) {
                            val next = node.next
                            try {
                                val event: Any? = node.value
                                ComposeNodeHelper.dispatch(event)
                            } catch (e: Throwable) {
                                Log.e("CAS", "From event", e)
                            }
                            node = next
                        }
                        // When the setup message is "Connection failed", the head is left in place
                        // and the queue is not cleared.
                        if (settings.message != "Connection failed") {
                            queue.target = null
                        }
                    }
                }
                Unit
            }
            else -> {
                // The result is true only for action 22 with non-null data. Every other content
                // action returns false.
                var result = false
                when (action.toInt()) {
                    22 -> {
                        if (data != null) {
                            (target as BaseFullscreenContent).onDestroyMainThread(data)
                            result = true
                        }
                    }
                }
                result
            }
        }
    }
}
