/*
 * Loads one app-open ad for a manager ID. Once a mediation adapter reports initialization, this
 * resolves an AdUnit ID, asks the adapter for an app-open ad that reports back to this object, and
 * starts the load on the main thread. Load and display events coming back through the listener
 * interfaces are forwarded to the external AdListener, and loaded ads are wrapped in an AdSnapshot
 * and tracked first. Setup failures go to the one-shot ResultCallback instead.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.util.Log
import com.velvovik.internal.InternalAdCallbacks
import com.velvovik.internal.content.AdSnapshot
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.AndroidContextService
import com.velvovik.mediation.AppOpenMediation
import com.velvovik.mediation.BaseMediation
import com.velvovik.mediation.MediationInitListener
import com.velvovik.sdk.base.MainThreadExecutor
import D9.l_2
import ads.AdData
import ads.AdError
import ads.AdListener
import ads.AdLoadListener
import ads.AdManager
import ads.MediationManager
import log.InternalLogger
import storage.AdUnitStore
import callbacks.ResultCallback
import util.DeviceMemoryCache

internal class AppOpenAdImpl(private val managerId: String) : MediationManager(),
    MediationInitListener, AdLoadListener, InternalAdCallbacks {

    private var loadedAd: AppOpenMediation? = null
    private var manager: AdManager? = null
    private var context: Context? = null
    private var callback: ResultCallback? = null
    private var listener: AdListener? = null

    /**
     * Reports at most one failure: the callback is cleared before posting, so later failures are
     * dropped, and onFailed runs on the main thread.
     */
    private fun notifyFailed(error: AdError) {
        callback?.let {
            callback = null
            MainThreadExecutor.postOnMain {
                it.onFailed(error)
            }
        }
    }

    override fun onAdLoaded(ad: AdData) {
        // Re-wraps the ad using its own cpm/1000 as revenue, so the snapshot applies the
        // configured revenue factor and rounding.
        val loadedAd = AdSnapshot(
            ad,
            ad.cpm / 1000.0,
            ad.priceAccuracy,
        )
        AdServices.trackAd(loadedAd, "AppOpen")
        (listener as? AdLoadListener)?.onAdLoaded(loadedAd)
    }

    override fun onAdFailedToLoad(message: String) {
        InternalLogger.log(Log.ERROR, "AppOpenAd", message)
        // The adapter message is only logged; the listener always receives the error built for
        // code 0.
        listener?.onAdFailedToLoad(DeviceMemoryCache.errorOf(0))
    }

    override fun onAdOpened() {
        listener?.onAdOpened()
    }

    override fun onAdShown(ad: AdData) {
        listener?.onAdShown(ad)
    }

    override fun onClosed() {
        listener?.onClosed()
    }

    override fun onMediationInitialized(wrapper: BaseMediation) {
        // Falls back to the application context when none is stored, and clears the stored one so
        // it is used for a single initialization only.
        val context = this.context ?: (AdServices.contextService as AndroidContextService).appContext()
        this.context = null

        // Prefers the attached manager, then one registered under managerId through a weak
        // reference.
        val manager = this.manager as? AdsManagerImpl
            ?: AdServices.managerRefs[managerId]?.get()

        val adUnitId: String?
        when {
            // The demo ID, or an offline state with a known manager, bypasses stored settings
            // entirely.
            managerId == "demo" || (manager != null && AdServices.isOffline()) -> {
                // Google test AdUnit ID
                adUnitId = "ca-app-pub-3940256099942544/9257395921"
            }
            manager == null -> {
                // Look up the stored AdUnit ID by a key derived from the manager ID
                val storeKey = managerId.run {
                    // The key is the ID length followed by a lowercased char from l_2.z0, so a
                    // 5-character ID gives "5" plus that char, and an empty ID gives an empty key.
                    val size = length
                    if (size == 0) ""
                    else size.toString() + l_2.z0(this).lowercaseChar()
                }
                // Tries the stored entry first, then the fallback lookup; if both are null,
                // adUnitId stays null and the check below rejects it.
                val settings = AdUnitStore.find(context, storeKey)
                    ?: AdUnitStore.fallback(context, storeKey)
                adUnitId = settings?.adUnitId
            }
            else -> adUnitId = manager.settings.adUnitId
        }

        // A null or empty ID, or one failing the l_2.p0 check against '/', fails with code 6
        // before the adapter is touched.
        if (adUnitId.isNullOrEmpty() || !l_2.p0(adUnitId, '/')) {
            Log.println(Log.WARN, "CAS.AI", "AppOpenAd: Invalid AdUnit ID $adUnitId")
            notifyFailed(AdError(6))
            return
        }

        if (!wrapper.isInitialized) {
            Log.println(Log.WARN, "CAS.AI", "AppOpenAd: Adapter initialization failed")
            notifyFailed(AdError(0))
            return
        }

        val ad = wrapper.initAppOpenAd(
            adUnitId,
            this,
        )
        if (ad == null) {
            Log.println(Log.WARN, "CAS.AI", "AppOpenAd: Adapter not supported required format")
            notifyFailed(AdError(0))
            return
        }

        if (AdServices.debugLogs) {
            Log.println(Log.DEBUG, "CAS.AI", "AppOpenAd: Adapter initialized")
        }
        // Keeps a reference to the adapter's ad; this object was passed as its event listener.
        loadedAd = ad

        // The load itself always runs on the main thread with the resolved context.
        MainThreadExecutor.postOnMain {
            ad.loadAd(context)
        }
    }

    override fun getIdentifierName(): String {
        throw NullPointerException()
    }
}
