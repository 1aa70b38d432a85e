/*
 * Runs one deferred task chosen by kind, casting target to the type that kind expects; a
 * mismatched pair throws ClassCastException. Kinds 0 to 2 build native ad views for the Bigo,
 * Pangle and Vungle adapters and write the view back onto the adapter. Kind 7 handles an activity
 * resume and may show a return-to-app interstitial after a chain of checks. Other kinds refresh a
 * web view user agent, fail a stalled interstitial, select a view, start services, or look up the
 * public IP. The rest forward the target to a static method.
 */
package com.velvovik.adapters.bigo

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import ads.AdCallback
import ads.AdFormat
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.velvovik.internal.content.InterstitialAdContent
import com.velvovik.internal.impl.AdsManagerImpl
import com.velvovik.internal.impl.SelectableView
import com.velvovik.internal.services.ActivityTracker
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.AndroidContextService
import com.velvovik.internal.services.GlobalIpHolder
import com.google.android.material.textfield.TextInputLayout
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.a1
import com.inmobi.media.ae
import com.inmobi.media.b0_2
import com.inmobi.media.ge
import com.inmobi.media.`h2_2$b_2$a`
import com.inmobi.media.hd
import com.inmobi.media.ib
import com.inmobi.media.j1_2
import com.inmobi.media.l0_2
import com.inmobi.media.`l0_2$c`
import com.inmobi.media.o2_2
import com.inmobi.media.o4
import diagnostics.ErrorLogger
import java.net.URL
import java.util.regex.Pattern
import logging.Logger
import refs.WeakHolder
import safety.CrashGuard
import settings.AdsSettings
import sg.bigo.ads.api.NativeAd
import utils.Util

class CallbackRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as BigoNativeAd).let { info ->
                val bigoAd = info.ad as? NativeAd ?: return

                val adData = BigoNativeAdData()
                adData.nativeAd = bigoAd
                adData.title = bigoAd.title
                adData.body = bigoAd.description
                adData.callToAction = bigoAd.callToAction
                // The warning is preferred, then the advertiser name; the value is null when both
                // are empty.
                adData.advertiser = bigoAd.warning.ifEmpty { bigoAd.advertiser.ifEmpty { null } }
                adData.videoAd = bigoAd.creativeType == NativeAd.CreativeType.VIDEO
                if (bigoAd.hasIcon()) {
                    // Only a transparent placeholder marks that an icon exists; the icon view
                    // itself is passed to the ad in registerView.
                    adData.icon = ColorDrawable(Color.TRANSPARENT)
                }
                adData.adChoicesPlacement = 0
                val adView =
                    adData.createAdView(info, info.size)
                info.adView = adView
                // nativeData is kept only with a created view; when creation failed the loaded ad
                // is destroyed here, since disposeAd destroys only nativeData.
                if (adView != null) {
                    info.nativeData = adData
                } else {
                    bigoAd.destroy()
                }
            }
            1 -> (target as com.velvovik.adapters.pangle.PangleNativeAd).let {
                val pangleAd = it.ad as? PAGNativeAd ?: return

                val adData = com.velvovik.adapters.pangle.PangleNativeAdData(pangleAd, it)
                // Unlike the Bigo branch, the view is stored even when it is null, and no data
                // object is kept on the adapter.
                it.adView = adData.createAdView(
                    it,
                    it.size
                )
            }
            2 -> (target as com.velvovik.adapters.vungle.VungleBannerAd).let {
                val vungleAd = it.bannerAd ?: return

                val nativeAdRenderer = com.velvovik.adapters.vungle.VungleNativeAdRenderer()
                nativeAdRenderer.nativeAd = vungleAd
                // Empty strings become null so the renderer treats those fields as absent.
                nativeAdRenderer.title = vungleAd.getAdTitle().ifEmpty { null }
                nativeAdRenderer.body = vungleAd.getAdBodyText().ifEmpty { null }
                nativeAdRenderer.callToAction = vungleAd.getAdCallToActionText().ifEmpty { null }
                nativeAdRenderer.starRating = vungleAd.getAdStarRating()
                nativeAdRenderer.advertiser = vungleAd.getAdSponsoredText().ifEmpty { null }
                val appIcon = vungleAd.getAppIcon().ifEmpty { null }
                // A URI is parsed only when a non-empty icon string exists.
                nativeAdRenderer.iconUri = if (appIcon != null) Uri.parse(appIcon) else null
                nativeAdRenderer.adChoicesPlacement = 0
                val adView = nativeAdRenderer.createAdView(it, it.size)
                it.adView = adView
                // The renderer is kept only when a view was created.
                if (adView != null) {
                    it.renderer = nativeAdRenderer
                }
            }
            3 -> (target as com.velvovik.internal.content.WebAdContent).also {
                Util.updateUserAgentString(it.webView)
            }
            4 -> (target as InterstitialAdContent).also {
                // Acts only while this content is still the active interstitial. The agent is read
                // before reset and restored only after handleFailure, so the failure with code 0
                // is reported on the reset state.
                if (it == InterstitialAdContent.activeAd) {
                    InterstitialAdContent.pendingAd = null
                    Logger.log(Log.ERROR, it.source.logTag(), ": Restart launcher activity so impression failed")
                    val agent = it.agent
                    it.reset()
                    it.handleFailure(0, null)
                    it.restoreAgent(agent)
                }
            }
            5 -> (target as SelectableView).isSelected = true
            6 -> (target as Application).also {
                // Services are initialized only while no IP holder exists, so repeated tasks start
                // them once.
                if (AdServices.ipHolder == null) {
                    AdServices.initialize(AdServices.createContextService(it))
                }
            }
            7 -> (target as ActivityTracker).also {
                // Work runs only on a paused-to-resumed change; later resume tasks do nothing
                // until isPaused is set again.
                if (it.isPaused) {
                    it.isPaused = false

                    if (AdServices.debugLogs) Log.d("CAS.AI", "Activity Resumed")

                    it.resumedMark = System.currentTimeMillis()

                    (AdServices.androidContextService as AndroidContextService)
                        .currentActivity()?.also { activity ->
                            AdServices.returnToAppAd?.also { ad ->
                                if (ad.skipNext) {
                                    // skipNext suppresses exactly one return-to-app attempt and is
                                    // cleared here.
                                    ad.skipNext = false
                                    return@also
                                }

                                // The manager is reachable only through a weak reference; once it
                                // is gone the return-to-app ad is dropped for good.
                                val manager = (ad.managerRef as WeakHolder).reference?.get() as AdsManagerImpl? ?: run {
                                    if (AdServices.debugLogs) Log.d("CAS.AI", "Destroy Return to App Ad with no Mediation manager")
                                    AdServices.returnToAppAd = null
                                    return@also
                                }

                                if (InterstitialAdContent.activeAd != null) {
                                    return@also // Skip if Interstitial on screen
                                }

                                // Check if Interstitial Ads enabled
                                if (!manager.isAdTypeEnabled(AdFormat.Interstitial)) {
                                    if (AdServices.debugLogs) Log.d("CAS.AI", "Skip Return to App Ad with disabled Interstitial ads processing")
                                    return@also
                                }

                                // Check time after user left the app
                                val nowTime = System.currentTimeMillis()
                                // lastLeftAt is compared directly with the current time, so the ad
                                // waits until that moment has passed.
                                if (nowTime < ad.lastLeftAt) {
                                    if (AdServices.debugLogs) Log.d("CAS.AI", "Skip Return to App Ad with short time user left")
                                    return@also
                                }

                                // Check interval after last interstitial ad
                                val lastInterstitialAdTime = InterstitialAdContent.lastAdTime.get()
                                // The setting is in seconds with a floor of 60. A value of 30
                                // gives 60000 ms and 90 gives 90000 ms.
                                val interval = AdsSettings.timeInterstitialInterval
                                    .coerceAtLeast(60).coerceAtLeast(0) * 1000L
                                if (nowTime < lastInterstitialAdTime + interval) {
                                    if (AdServices.debugLogs) Log.d("CAS.AI", "Skip Return to App Ad with interval after last Interstitial Ad")
                                    return@also
                                }

                                // Check No Ads "Trial free" period
                                if (AdServices.trialFreeRemaining() > 0) {
                                    if (AdServices.debugLogs) Log.d("CAS.AI", "Skip Return to App Ad with trial ad free period")
                                    return@also
                                }

                                if (AdServices.debugLogs) Log.d("CAS.AI", "Trigger Interstitial Ad by 'Return to App'")
                                try {
                                    // Any throwable from showing is logged as a warning instead of
                                    // leaving run.
                                    manager.showInterstitial(500, activity, ad.adType as AdCallback)
                                } catch (e: Throwable) {
                                    ErrorLogger.logWarning(e, "Return to App Ad failed: ", e)
                                }
                            }
                        }
                }

                // This check runs on every kind 7 task, whether or not the activity was paused.
                if (!AdServices.isEnabled()) {
                    Util.recycle(AdServices.backgroundTasks)
                    for (entry in AdServices.managers) {
                        entry.value.get()
                    }
                }
            }
            8 -> (target as GlobalIpHolder).also { holder ->
                try {
                    // The read blocks until the service replies, and any failure, network errors
                    // included, is only logged.
                    val text = URL("https://icanhazip.com/").readText().trim()
                    // Text with a colon is taken as IPv6. Otherwise it needs four dot-separated
                    // digit groups to count as IPv4; the pattern checks digits only, not the value
                    // range of each group.
                    if (text.contains(':')) {
                        holder.ipv6 = text
                    } else if (Pattern.compile("^([0-9]+?\\.){3}([0-9]+)$").matcher(text).matches()) {
                        holder.ipv4 = text
                    } else {
                        Log.w("CAS.AI", "Invalid ip: '$text'")
                    }
                } catch (e: Throwable) {
                    ErrorLogger.logWarning(e, "Call public API to find global IP: ", e)
                }
            }
            9 -> (target as com.facebook.e_2).also { future ->
                future.a()
            }
            10 -> (target as com.facebook.appevents.p_2).also { queued ->
                if (!CrashGuard.isObjectCrashing(com.facebook.appevents.i::class.java)) {
                    try {
                        com.facebook.appevents.i.d(queued)
                    } catch (th2: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.appevents.i::class.java, th2)
                    }
                }
            }
            11 -> com.facebook.internal.m_2.g(target as com.facebook.internal.m_2)
            12 -> (target as com.facebook.internal.p_2).also { p ->
                val result = com.facebook.internal.q_2.b(p.b)
                p.a.d(result)
            }
            13 -> (target as com.google.android.material.textfield.c_2).also {
                it.t(true)
            }
            14 -> (target as com.google.android.material.textfield.h_2).also {
                val hasDropDown = it.h.isPopupShowing
                it.t(hasDropDown)
                it.m = hasDropDown
            }
            15 -> (target as TextInputLayout).also {
                it.f.requestLayout()
            }
            16 -> (target as com.google.android.material.timepicker.e_2).also {
                it.f()
            }
            // From here each kind passes the target to a static method, and any kind not listed,
            // negatives included, reaches the last branch.
            17 -> InMobiAudio.a(target as InMobiAudio)
            18 -> com.inmobi.media.a_2.b(target as com.inmobi.media.a_2)
            19 -> a1.b(target as com.inmobi.media.g_2)
            20 -> ae.a(target as ae)
            21 -> b0_2.a(target as b0_2)
            22 -> ge.a(target as ge)
            23 -> `h2_2$b_2$a`.a(target as WebView)
            24 -> hd.a(target as Map<*, *>)
            25 -> ib.a(target as ib)
            26 -> j1_2.a(target as j1_2)
            27 -> `l0_2$c`.a(target as l0_2)
            28 -> o2_2.b_2.a(target as List<*>)
            else -> o4.a(target as o4)
        }
    }
}
