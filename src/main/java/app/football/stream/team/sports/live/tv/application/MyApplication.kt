/*
 * Sets up analytics, push notifications and ad mediation when the process starts. It then uses
 * process and activity lifecycle callbacks to show a preloaded app-open ad when the app returns to
 * the foreground, and to count sessions for an in-app review prompt. onCreate builds a mediation
 * manager (a lighter one in a secondary process) and stores it and an app-open handler in
 * companion fields. It registers this object for both activity and process lifecycle events.
 * onActivityStarted keeps currentActivity up to date for onMoveToForeground and onActivityResumed,
 * and loadAppOpenAd may only run after onCreate has set appOpenAdHandler, since it dereferences it
 * with !!.
 */
package app.football.stream.team.sports.live.tv.application

import callbacks.ReviewCompleteListener

import ads.AdType
import ads.ManagerOptions
import ads.MediationManager

import mediation.AdapterLoader
import mediation.SecondProcessManager

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import app.football.stream.team.sports.live.tv.compose.ui.MainComposeActivity

import com.applovin.impl.adview.o_2
import com.velvovik.adapters.AudienceNetworkSettings
import com.velvovik.adapters.admob.c_2
import com.velvovik.internal.impl.b_2
import com.velvovik.internal.impl.g_2
import com.velvovik.internal.impl.i
import com.velvovik.internal.services.n_2
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.play.core.review.ReviewManagerFactory

import core.ApplicationHost

import logging.ErrorReporter

import debug.AdLog

import events.EventSource

import revenue.PaidEventForwarder

import listeners.AdLoadListener
import listeners.AppOpenContentCallback

import memory.DeviceMemoryCache

import push.PermissionCallback
import push.PushSdk

import sdk.SdkEntry

import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig

import handlers.AppOpenLoadHandler

class MyApplication : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver,
    ApplicationHost {

    /**
     * Static state shared by the lifecycle callbacks below and by any caller of loadAppOpenAd; all
     * three fields stay null until onCreate or the first started activity fills them.
     */
    companion object {
        @JvmField
        var currentActivity: Activity? = null
        @JvmField
        var appOpenAdHandler: b_2? = null;
        @JvmField
        var mediationManager: MediationManager? = null;


        /**
         * Passes the load callback straight to the adapter when one exists and clears any pending
         * callback. Otherwise it parks the callback in handler.f and posts a task. A null activity
         * returns without touching the handler.
         */
        @JvmStatic
        fun loadAppOpenAd(activity: Activity?) {
            if (activity == null) return;
            val handler = appOpenAdHandler!!
            val loadCallback = AppOpenLoadHandler(20)
            // The handler gets the activity before either branch, so the deferred task can also
            // reach it.
            handler.d = activity
            val adapter = handler.c
            if (adapter != null) {
                if (n_2.m) {
                    AdLog.print(Log.DEBUG, "AppOpenAd", ": Begin load adapter ad")
                }
                (adapter as c_2).e(activity, loadCallback)
                handler.f = null
            } else {
                // No adapter yet: keep the callback and load on the main thread
                handler.f = loadCallback
                com.velvovik.sdk.base.a_2.e(o_2(24, activity, handler))
            }
        }
    }

    /**
     * Makes the session count and review check run at most once per Application instance, that is,
     * once per process run.
     */
    var sessionCountPending = true;

    override fun onCreate() {
        super.onCreate()

        AppMetrica.activate(
            this,
            AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build()
        )

        (PushSdk.lazyImpl.value as com.onesignal.internal.c_2)
            .initWithContext(this, "YOUR_ONESIGNAL_APP_ID")
        registerActivityLifecycleCallbacks(this)
        val sdkConfig = SdkEntry.impl;
        val managerRequest = g_2()
        managerRequest.b = "app.football.stream.team.sports.live.tv";
        managerRequest.f = ManagerOptions()
        val adTypes = arrayOf(AdType.Banner, AdType.Interstitial, AdType.AppOpen)
        // The mask is reset first so the OR loop starts clean; each listed ad type adds its own
        // bits, so the result is the union of the Banner, Interstitial and AppOpen masks.
        managerRequest.d = 0
        for (adType in adTypes) {
            managerRequest.d = adType.toMask() or managerRequest.d
        }
        // With c false, an empty ID at the check below throws instead of falling back to "demo".
        managerRequest.c = false
        val contextService = n_2.a(this)
        val context = contextService.b()

        // True when this code runs in a process other than the application's main one
        val isSecondProcess = try {
            val systemService = context.getSystemService(ACTIVITY_SERVICE)
            val activityManager = systemService as? ActivityManager
            val runningAppProcesses = activityManager?.runningAppProcesses
            // A missing process list is treated as the main process.
            if (runningAppProcesses == null) {
                false
            } else {
                val myPid = android.os.Process.myPid()
                // If no entry matches this PID, info is null and the process counts as the main
                // one.
                val info = runningAppProcesses.firstOrNull { it.pid == myPid }
                info != null && context.applicationInfo.processName != info.processName
            }
        } catch (e: Throwable) {
            // Any failure while checking is reported and the process is treated as the main one,
            // so the full manager is built.
            ErrorReporter.report(e, "Check main process error:: ", e)
            false
        }

        val manager: MediationManager
        if (isSecondProcess) {
            Log.d(
                "CAS.AI",
                "Second process initialized!\nThe second process could be created by services such as Yandex App Metric.\nThe code in the Application.onCreate() method runs for each processes.\nMake sure the third party libraries is initialized in the main process only."
            )
            // Clears the flag that gates the debug log lines in this file.
            n_2.m = false
            try {
                // Errors here are swallowed so secondary-process setup always finishes.
                AdapterLoader.find("Yandex").initMainFromSecondProcess(context)
            } catch (e: Throwable) {
            }
            // The secondary process gets a manager with the same ID and is not looked up in n_2.v.
            val secondProcessManager = SecondProcessManager()
            secondProcessManager.managerId = managerRequest.b
            secondProcessManager.events = EventSource(26)
            manager = secondProcessManager
        } else {
            managerRequest.a = contextService
            if (managerRequest.b.length == 0) {
                if (!managerRequest.c) {
                    Log.e(
                        "CAS.AI",
                        "The CAS ID cannot be empty. You can use .withCasId(BuildConfig.APPLICATION_ID) to set CAS ID for your application."
                    )
                    throw RuntimeException("The CAS ID cannot be empty. You can use .withCasId(BuildConfig.APPLICATION_ID) to set CAS ID for your application.")
                }
                managerRequest.b = "demo"
            }
            // n_2.v maps manager IDs to references; if the entry still yields a manager, it is
            // reused rather than building a second one for the same ID.
            val reference = n_2.v.get(managerRequest.b)
            val existing = reference?.get() as i?
            if (existing != null) {
                if (n_2.m) {
                    Log.d("CAS.AI", "MediationManager with ID " + managerRequest.b + " already initialized")
                }
                manager = existing
            } else {
                manager = i(managerRequest)
            }
        }
        mediationManager = manager
        // The !! relies on the assignment just above, which happens on both branches.
        mediationManager!!.adSettings().addTestDevices(AdLoadListener());
        AudienceNetworkSettings.setDataProcessingOptions(arrayOf());
        // The handler is built from the manager ID and then given the manager itself;
        // onMoveToForeground reads handler.b to check whether a fullscreen ad is already visible.
        appOpenAdHandler = b_2(mediationManager!!.managerId());
        appOpenAdHandler!!.b = mediationManager;
        appOpenAdHandler!!.g = AppOpenContentCallback();
        // From here on, each process ON_START calls onMoveToForeground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this);
        (PushSdk.lazyImpl.value as com.onesignal.internal.c_2).notifications
            .requestPermission(false, PermissionCallback())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // Acts only when the adapter holds a loaded AppOpenAd in m. The !! on currentActivity
        // assumes an activity has started before the process ON_START event arrives.
        val handler = appOpenAdHandler!!
        val loadedAdapter = handler.c
        if (loadedAdapter != null && (loadedAdapter as c_2).m != null) {
            val activity = currentActivity!!
            val adapter = handler.c
            val notReadyMessage = DeviceMemoryCache.describeError(1001)
            if (adapter != null) {
                val admobAdapter = adapter as c_2
                if (admobAdapter.m != null) {
                    val manager = handler.b
                    if (manager != null && manager.isFullscreenAdVisible()) {
                        // When another fullscreen ad is on screen, the handler gets this error and
                        // nothing is shown.
                        handler.e(DeviceMemoryCache.describeError(2002))
                        return
                    }
                    if (n_2.m) {
                        AdLog.print(Log.DEBUG, "AppOpenAd", ": Begin show adapter ad")
                    }
                    val appOpenAd: AppOpenAd? = admobAdapter.m
                    if (appOpenAd == null) {
                        handler.e(notReadyMessage)
                        return
                    }
                    // m is cleared before showing, so the same ad is never shown twice; later
                    // ON_START events do nothing until a new load fills m again.
                    admobAdapter.m = null
                    appOpenAd.setFullScreenContentCallback(
                        com.velvovik.adapters.admob.b_2(handler, admobAdapter)
                    )
                    // Paid events from this ad are forwarded with both the adapter and the
                    // handler.
                    appOpenAd.setOnPaidEventListener(PaidEventForwarder(16, admobAdapter, handler))
                    appOpenAd.setImmersiveMode(false)
                    appOpenAd.show(activity)
                    return
                }
            }
            // Reached only if the adapter or its ad vanished between the outer and inner checks.
            handler.e(notReadyMessage)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // This checks currentActivity, which onActivityStarted set, not the resumed activity
        // parameter.
        if ((currentActivity is MainComposeActivity) && sessionCountPending) {
            val sessionCountPreferences = this.getSharedPreferences(
                "FootballPreferences",
                MODE_PRIVATE
            );
            // Example: the first run reads the default 1, shows no review and stores 2. Runs that
            // read 2 to 5 show the review, and from a stored 6 on it never shows again, though the
            // count keeps rising by one per run.
            val sessionCount = sessionCountPreferences.getInt("SESSION_COUNT_PREFERENCES", 1)
            if (currentActivity != null && sessionCount >= 2 && sessionCount <= 5) {
                val sp = this.getSharedPreferences("FootballPreferences", MODE_PRIVATE)
                val editor = sp.edit()
                // The flag is written before the review flow starts and is never reset in this
                // file.
                editor.putBoolean(
                    "REVIEW_REQUEST_PREFERENCES",
                    true
                )
                editor.apply()
                showReview(currentActivity!!)
            }
            val sessionCountFinalPreferences = this.getSharedPreferences(
                "FootballPreferences",
                MODE_PRIVATE
            );
            val sessionCountFinal =
                sessionCountFinalPreferences.getInt("SESSION_COUNT_PREFERENCES", 1)
            val sessionCountFinalPreferencesEditor =
                sessionCountFinalPreferences.edit()
            sessionCountFinalPreferencesEditor.putInt(
                "SESSION_COUNT_PREFERENCES",
                sessionCountFinal + 1
            )
            sessionCountFinalPreferencesEditor.apply()
            // Later resumes in the same process skip both the review and the counter.
            sessionCountPending = false
        }
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity;
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityDestroyed(activity: Activity) {
        // The identity check keeps a late destroy of an older activity from clearing a newer one
        // that has already started.
        if (currentActivity === activity) currentActivity = null
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    private fun showReview(activity: Activity) {
        // Falls back to the activity itself if it has no application context.
        val context = activity.applicationContext ?: activity
        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        AppMetrica.reportEvent(
            "request_review"
        )
        // The listener receives both the manager and the request result.
        request.addOnCompleteListener(ReviewCompleteListener(manager, 27))
    }


}
