/*
 * Manages one ad configuration and brings it to the ready state. The constructor links the two
 * mediation agents back to this manager, stores a weak reference in AdServices.managers and posts
 * the setup task. When remote settings arrive, applyRemoteSettings merges or replaces them and
 * copies their values into the shared services: IP holder, ads settings and prefs, analytics,
 * privacy and consent. It then calls initComplete, which applies network floors, starts early
 * adapters, rebuilds placements and agents from the new settings and flushes queued requests.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.content.Context
import android.util.Log

import ads.Analytic_Service
import api.AdCallback
import api.AdFormat
import api.AdManager
import api.AdType
import api.ConsentFlow
import com.applovin.impl.adview.o_2
import com.velvovik.adapters.bigo.AdapterTask
import com.velvovik.internal.RemoteSettings
import com.velvovik.internal.content.FullscreenAd
import com.velvovik.internal.mediation.Ad_Mediation_Agent
import com.velvovik.internal.mediation.Placement
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.ContextService
import com.velvovik.sdk.base.CASHandler
import com.facebook.appevents.g_2

import logging.Logs

import queue.TaskQueue

import registry.AdapterRegistry

import requests.PendingRequest

import storage.PrefsUtils

import targeting.RequestParams

import util.AdUtils

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import kotlin.math.max

import org.json.JSONObject

/**
 * Holds the current settings, placements and request queue, which later remote configurations
 * update, so each new configuration is applied on top of the previous state.
 */
internal class AdsManagerImpl(setup: SetupInfo) : AdManager {

    /**
     * Bit mask of enabled ad types; showInterstitial tests bit 2, and isLoaded(type) requires
     * every bit of the type's flag.
     */
    private var enabledTypes = setup.adTypes
    /**
     * Replaced with a rebuilt map in initComplete, never edited in place.
     */
    private var placementMap = HashMap<AdFormat, Placement>()
    private val requestQueue = TaskQueue(26)
    val unitCache = TaskQueue(26)
    override val appKey = setup.managerId

    /**
     * Starts from an empty JSON object until applyRemoteSettings replaces it or merges into it.
     */
    private var settings: RemoteSettings = RemoteSettings(JSONObject())

    /**
     * Used to skip a configuration whose id was already applied, and copied into every
     * RequestParams.
     */
    private var remoteConfigId: String? = null
    /**
     * Volatile, so a write on one thread is seen by reads on other threads.
     */
    @Volatile
    internal var initialized = false
    /**
     * Built with empty floors; initComplete swaps both agents for copies made with the remote
     * floors.
     */
    internal var interstitialManager: Ad_Mediation_Agent =
        Ad_Mediation_Agent(AdType.Interstitial, settings, FloatArray(0), null)
    internal var rewardedManager: Ad_Mediation_Agent =
        Ad_Mediation_Agent(AdType.Rewarded, settings, FloatArray(0), null)
    private var pendingRequest: PendingRequest? = null

    init {
        interstitialManager.adsManager = this
        rewardedManager.adsManager = this
        Analytic_Service.adShowListener = this
        AdServices.managers[appKey] = WeakReference(this)
        // Posted last, after the manager is registered and both agents point back to it.
        CASHandler.post(AdsManagerTask(this, 1.toByte(), setup, 4))
    }

    override fun getCache(): TaskQueue {
        return this.unitCache
    }

    fun initComplete() {
        // A true result from postOnHandlerThread ends this call after posting task 19; the rest
        // runs only on a false result.
        if (AdServices.postOnHandlerThread(AdsManagerTask(this, 19.toByte(), null, 6))) return
        if (AdServices.isTestAdMode()) {
            // Printed in binary, so a mask of 6 logs "110".
            val enabled = enabledTypes.toString(2)
            val message = "complete in TEST AD MODE for enabled placements: " + enabled +
                "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\nMake sure you replace these test ad mode to FALSE before publishing your app.\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
            Log.println(Log.ERROR, "CAS.AI", "Initialization [3.8.1] $message")
        } else {
            val enabled = enabledTypes.toString(2)
            val complete =
                "complete with id: $appKey for enabled placements: $enabled in ${settings.countryCode}"
            Log.println(Log.DEBUG, "CAS.AI", "Initialization [3.8.1] $complete")
        }
        settings.isApplied = true

        val registry = AdServices.adapters
        // Raise each adapter's eCPM per ad type to the remote floor of its network
        for ((index, network) in settings.networks.withIndex()) {
            // A network with no registered adapter is skipped, but its index is still consumed, so
            // floor arrays stay aligned with network positions.
            val adapter = registry.find(network.name) ?: continue
            // Type 0 uses banner floors, 1 interstitial and 2 rewarded.
            for (type in 0 until 3) {
                val floors = when (type) {
                    0 -> settings.bannerFloors
                    1 -> settings.interstitialFloors
                    2 -> settings.rewardedFloors
                    else -> null
                }
                // For example, interstitial floors [0.5, 1.2] and an adapter at position 1 with
                // eCPM 1.0 raise it to 1.2. Networks past the end of a shorter floor array keep
                // their eCPM.
                if (floors != null && index < floors.size) {
                    adapter.adTypeECPM[type] = max(floors[index], adapter.adTypeECPM[type])
                }
            }
            AdapterRegistry.applyNetwork(network, settings, adapter)
        }
        // Only adapters that report early init are started here; null entries are skipped.
        for (entry in registry.loadedAdapters) {
            val adapter = entry.value
            if (adapter != null && adapter.isEarlyInit()) {
                adapter.initialize()
            }
        }

        // Set after adapters are configured but before placements and agents are rebuilt.
        initialized = true

        val oldData = placementMap
        val newData = HashMap<AdFormat, Placement>(oldData.size)
        var createdTypes = 0
        for ((key, placement) in oldData) {
            // Collects the format flags of every existing placement; each placement is rebuilt
            // with the banner floors.
            createdTypes = createdTypes or AdUtils.formatFlags(key)
            newData[key] = placement.withSettings(settings, settings.bannerFloors)
        }
        placementMap = newData
        // Prefs are written only when at least one placement exists; requireContext is reached
        // only in that case.
        if (createdTypes != 0) {
            PrefsUtils.putEnabledFormats(
                PrefsUtils.getPrefs((AdServices.platform as ContextService).requireContext()),
                createdTypes
            )
        }
        interstitialManager = interstitialManager.withSettings(settings, settings.interstitialFloors)
        rewardedManager = rewardedManager.withSettings(settings, settings.rewardedFloors)

        // Network init configs are dropped once adapters have consumed them.
        for (mediation in settings.networks) {
            mediation.initConfig = null
        }

        // Requests queued before initialization are flushed by task 15, posted with zero delay.
        if (requestQueue.head != null) {
            CASHandler.postDelayed(0L, AdsManagerTask(this, 15.toByte(), null, 6))
        }
    }

    /**
     * Fails with error 1002 when the interstitial bit is off. When g_2.K() returns a positive
     * value, it fails with 2001 and logs that value divided by 1000, so 4500 logs 4 seconds.
     * Otherwise it posts task 4 with a FullscreenAd and the activity.
     */
    fun showInterstitial(placementIndex: Int, activity: Activity, callback: AdCallback?) {
        if ((enabledTypes and 2) == 2) {
            val interval = g_2.K()
            if (interval > 0) {
                if (AdServices.debugLogEnabled) {
                    Log.d("CAS.AI", "Interstitial ad will be available in " + interval / 1000 + " seconds")
                }
                callback?.onShowFailed(AdUtils.adError(2001))
                return
            }
            val content = FullscreenAd(interstitialManager, callback)
            content.placementIndex = placementIndex
            CASHandler.post(AdsManagerTask(this, 4.toByte(), content, activity, 0))
            return
        }
        callback?.onShowFailed(AdUtils.adError(1002))
    }

    /**
     * No callback is passed, so failures here are not reported to the caller.
     */
    override fun show(activity: Activity) {
        showInterstitial(0, activity, null)
    }

    /**
     * Reads a static field of FullscreenAd, so the answer is the same for every manager.
     */
    override fun isLoaded(): Boolean {
        return FullscreenAd.presentedAd != null
    }

    fun applyRemoteSettings(newSettings: RemoteSettings?, configId: String?) {
        // Default consent status reported when consent mode is 0 and the user is not opted out.
        var consentStatus = 4
        // A repeated non-null id returns at once; a null id is never treated as a repeat. The id
        // is stored even when newSettings is null.
        if (configId != null && configId == remoteConfigId) return
        remoteConfigId = configId
        if (newSettings != null) {
            if (AdServices.debugLogEnabled) {
                Log.println(Log.DEBUG, "CAS.AI", "Initialization: apply new remote configuration")
            }
            // In test ad mode the new values are merged into the current settings; otherwise the
            // object is swapped.
            if (AdServices.isTestAdMode()) {
                settings.merge(newSettings)
            } else {
                settings = newSettings
            }
        } else if (configId == "Connection failed") {
            if (requestQueue.head != null) {
                CASHandler.postDelayed(0L, AdsManagerTask(this, 15.toByte(), null, 6))
            }
            return
        }

        val data = settings
        val loadingTimeout = data.loadingTimeout
        // A zero or negative timeout leaves the global value unchanged.
        if (loadingTimeout > 0) {
            AdServices.loadingTimeout = loadingTimeout
        }

        val ipHolder = AdServices.ipHolder
        val globalIp = data.globalIp
        if (globalIp != null) {
            // A colon marks an IPv6 address; anything else is stored as IPv4.
            if (globalIp.contains(':')) {
                ipHolder.ipv6 = globalIp
            } else {
                ipHolder.ipv4 = globalIp
            }
        }
        // The server's ISO3 code wins. Otherwise the two-letter code is converted through Locale,
        // so "DE" gives "DEU". An unknown code makes getISO3Country throw, and null is stored.
        val countryIso3 = data.countryIso3
        if (countryIso3 != null) {
            ipHolder.countryIso3 = countryIso3
        } else {
            val country = data.countryCode
            if (country != null && country.length > 0) {
                val iso3Country = try {
                    Locale("en", country).getISO3Country()
                } catch (e: Throwable) {
                    Logs.logError(e, "Convert Country ISO code 2 to 3: ", e)
                    null
                }
                ipHolder.countryIso3 = iso3Country
            }
        }
        val serverTag = data.serverTag
        if (serverTag != null) {
            ipHolder.serverTag = serverTag
        }
        val serverGroup = data.serverGroup
        if (serverGroup != null) {
            ipHolder.serverGroup = serverGroup
        }
        // These id sets only grow across applies; entries are added and never removed here.
        val includedIds = data.includedIds
        if (includedIds != null) {
            if (ipHolder.includedIds == null) {
                ipHolder.includedIds = HashSet()
            }
            ipHolder.includedIds?.addAll(includedIds)
        }
        val excludedIds = data.excludedIds
        if (excludedIds != null) {
            if (ipHolder.excludedIds == null) {
                ipHolder.excludedIds = HashSet()
            }
            ipHolder.excludedIds?.addAll(excludedIds)
        }
        val extraIds = data.extraIds
        if (extraIds != null) {
            if (ipHolder.extraIds == null) {
                ipHolder.extraIds = HashSet()
            }
            ipHolder.extraIds?.addAll(extraIds)
        }
        // When neither address is known, AdapterTask with the IP holder and mode 8 is submitted; a
        // rejected submission is logged, not thrown.
        if (ipHolder.ipv4 == null && ipHolder.ipv6 == null) {
            try {
                CASHandler.executor.execute(AdapterTask(ipHolder, 8))
            } catch (e: Throwable) {
                Logs.logError(e, "Call public API to find global IP: ", e)
            }
        }

        val adsSettings = Analytic_Service.settings as AdsSettingsImpl
        val context = (AdServices.platform as ContextService).context
        if (context != null) {
            try {
                val prefs = context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                // -1 means unset, so 0 is a valid interval here and in the two checks below.
                if (data.bannerRefresh > -1) {
                    adsSettings.bannerRefreshInterval = data.bannerRefresh
                    if (AdServices.debugLogEnabled) {
                        val message = "Banner Ads refresh interval changed to " + data.bannerRefresh + " sec"
                        Log.println(Log.DEBUG, "CAS.AI", "AdsSettings [Remote Settings] $message")
                    }
                }
                if (data.interstitialInterval > -1) {
                    adsSettings.interstitialInterval = data.interstitialInterval
                    if (AdServices.debugLogEnabled) {
                        val message = "Interstitial Ads interval changed to " + data.interstitialInterval + " sec"
                        Log.println(Log.DEBUG, "CAS.AI", "AdsSettings [Remote Settings] $message")
                    }
                }
                if (data.trialAdFreeInterval > -1) {
                    adsSettings.trialAdFreeInterval = data.trialAdFreeInterval
                    if (AdServices.debugLogEnabled) {
                        val message = "Trial Ad Free interval changed to " + data.trialAdFreeInterval + " sec"
                        Log.println(Log.DEBUG, "CAS.AI", "AdsSettings [Remote Settings] $message")
                    }
                }
                // A local loading mode of 0 or more is saved to prefs; otherwise the saved one is
                // restored, defaulting to -1. apply writes asynchronously.
                val loadingMode = adsSettings.loadingMode
                if (loadingMode > -1) {
                    editor.putInt("pref_load_mode", loadingMode)
                } else {
                    adsSettings.loadingMode = prefs.getInt("pref_load_mode", -1)
                }
                editor.apply()
            } catch (e: Throwable) {
                Logs.logError(e, "Edit CAS Prefs failed: ", e)
            }
        }

        val analytics = AdServices.analytics
        // Flags value 4 means the analytics mode was not configured yet
        if (analytics.flags == 4) {
            analytics.flags = data.analyticsFlags
            if (AdServices.isTestAdMode()) {
                // Test ad mode adds bit 8 to the server flags.
                analytics.flags = analytics.flags or 8
            }
        }
        val samplingPercent = data.samplingPercent
        // Only 0 to 100 is accepted: 25 gives a sample rate of 0.75. Other values keep the
        // previous rate.
        if (samplingPercent >= 0 && samplingPercent < 101) {
            analytics.sampleRate = 1.0f - samplingPercent / 100.0f
        }
        val trackingKey = data.trackingKey
        if (trackingKey != null) {
            analytics.tracker?.key = trackingKey
        }
        analytics.refresh()

        val privacy = AdServices.privacy
        val policy = data.privacyPolicy
        if (policy != null) {
            if (AdServices.debugLogEnabled) {
                Log.d("CAS.AI", "Server apply privacy policy: $policy")
            }
            privacy.policy = policy
        }
        val privacyFlags = data.privacyFlags
        // Acts only while the status is still 0. Bit 1 says the server knows consent and bit 2
        // gives its value, so flags 3 set status 1 and flags 1 set status 2. Bits 4 and 8 work the
        // same way for opt-out.
        if (privacy.consentStatus == 0 && (privacyFlags and 1) == 1) {
            privacy.consentStatus = if ((privacyFlags and 2) == 2) 1 else 2
        }
        if (privacy.optOutStatus == 0 && (privacyFlags and 4) == 4) {
            privacy.optOutStatus = if ((privacyFlags and 8) == 8) 1 else 2
        }

        val consent = AdServices.consent
        val consentMode = data.consentMode
        if (consentMode > -1) {
            consent.mode = consentMode
        }
        // The pending flow is cleared before use, so it is handled only once. Mode 0 reports
        // status 4, or 5 when opted out; any other mode marks it presented and runs on the main
        // thread.
        val flow = consent.pendingFlow as ConsentFlow?
        if (flow != null) {
            consent.pendingFlow = null
            if (consent.mode == 0) {
                if (privacy.isOptedOut()) {
                    consentStatus = 5
                }
                consent.status = consentStatus
                consent.onStatus(consentStatus)
            } else {
                if (AdServices.isTestAdMode()) {
                    flow.testMode = true
                }
                if (AdServices.debugLogEnabled) {
                    Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Presented automatically")
                }
                consent.isPresented = true
                CASHandler.runOnMain(o_2(21, consent, flow))
            }
        }
        // Reached on every path except a repeated id and a failed connection.
        initComplete()
    }

    override fun isLoaded(type: AdType): Boolean {
        val mask = type.toFlag()
        return (enabledTypes and mask) == mask
    }

    /**
     * The returned params carry only the current remote configuration id, which is null until a
     * configuration with an id is applied.
     */
    internal fun createRequestParams(): RequestParams {
        val configId = remoteConfigId
        val country = settings.countryCode
        val privacy = AdServices.privacy
        if (privacy.consentStatus != 1 && AdServices.consent.status == 3 && privacy.policy != "ccpa") {
            privacy.isOptedOut()
        }
        val params = RequestParams()
        params.configId = configId
        return params
    }
}
