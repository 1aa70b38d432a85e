/*
 * Keeps the shared state and control loop of a consent flow that is held as the current flow in
 * AdServices.consentFlow.buffer. run is both the entry point and the re-entry point: it asks the
 * subclass to request consent information until infoUpdated is set, and then to show the form.
 * resolveActivity picks a usable activity and reports state 12 if none is found. finish turns a
 * state into a delayed retry, a reset of the cached activity, or a final status on the shared
 * flow. Every step first checks that this object is still the buffered flow, so a replaced flow
 * stops acting.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.util.Log
import com.velvovik.internal.content.InterstitialAdContent
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.AndroidContextService
import com.velvovik.sdk.base.MainThreadExecutor

internal abstract class BaseConsentFlow : Runnable {

    /**
     * Chooses run's branch: false requests consent info and true shows the form. Subclasses set it
     * once info is available.
     */
    var infoUpdated: Boolean = false

    var forceShow = false

    var debugMode = false

    /**
     * A value of 1 also makes GdprConsentFlow use the configured default status in debug mode.
     */
    var debugGeography = 1

    /**
     * Number of delayed reruns that finish still allows for state 11. For example, 2 gives two
     * reruns, and a third 11 ends the flow.
     */
    var retryCount = 0

    var privacyPolicyUrl: String? = null

    var activity: Activity? = null

    /**
     * When true, state 12 only drops the cached activity and leaves the flow buffered instead of
     * ending it.
     */
    var cancelable = true

    abstract fun requestConsentInfo()

    abstract fun showForm()

    /**
     * Falls back to the context service's current activity when none was set. Each rejection calls
     * finish(12), which subclasses may override, and returns null, so callers can simply return.
     */
    fun resolveActivity(): Activity? {
        val activity = activity
            ?: (AdServices.androidContext as AndroidContextService).currentActivity()
        if (activity == null) {
            Log.println(Log.ERROR, "AdSdk", "Consent Flow: Activity is null")
            finish(12)
            return null
        }

        if (activity.window == null) {
            Log.println(Log.ERROR, "AdSdk", "Consent Flow: Activity with null windows is passed in.")
            finish(12)
            return null
        }

        if (activity.isDestroyed) {
            Log.println(Log.ERROR, "AdSdk", "Consent Flow: Activity is destroyed")
            finish(12)
            return null
        }

        // A visible fullscreen ad also rejects the activity, so the consent UI is not put on top
        // of it.
        if (InterstitialAdContent.active != null || activity.javaClass.name
            == "com.google.android.gms.ads.AdActivity")
        {
            Log.println(Log.WARN, "AdSdk", "Consent Flow: Fullscreen Ad is visible")
            finish(12)
            return null
        }

        this.activity = activity
        return activity
    }

    open fun finish(state: Int) {
        val flow = AdServices.consentFlow
        // Only the flow currently held in the buffer may report; states from a replaced flow are
        // ignored.
        if (flow.buffer != this) return

        when (state) {
            // The rerun calls run again after one second. run re-requests info if infoUpdated is
            // still false, or shows the form again if it is true.
            11 -> if (retryCount > 0) {
                retryCount--
                // Retry refresh consent after delay
                MainThreadExecutor.postOnMainDelayed(1000, this)
                return
            }
            12 -> if (cancelable) {
                // Just reset cached activity
                this.activity = null
                return
            }
        }

        flow.finishWithStatus(state)
        this.activity = null
    }

    fun switchToSimpleFlow() {
        val flow = AdServices.consentFlow
        if (flow.buffer != this) return

        // A simple flow that needs replacing ends with status 10 instead of creating another copy
        // of itself.
        if (this is GdprConsentFlow) {
            flow.finishWithStatus(10)
        } else {
            flow.position = 1
            if (AdServices.isDebug) Log.println(Log.DEBUG, "AdSdk", "Consent Flow: Create Simple GDPR platform")
            // infoUpdated is not copied, so the new flow starts from requestConsentInfo.
            val simpleFlow = GdprConsentFlow().apply {
                activity = this@BaseConsentFlow.activity
                privacyPolicyUrl = this@BaseConsentFlow.privacyPolicyUrl
                cancelable = this@BaseConsentFlow.cancelable
                forceShow = this@BaseConsentFlow.forceShow
                debugMode = this@BaseConsentFlow.debugMode
                debugGeography = this@BaseConsentFlow.debugGeography
                retryCount = this@BaseConsentFlow.retryCount
            }
            // The buffer must point at the new flow before run, because run returns at once for
            // any other object.
            flow.buffer = simpleFlow
            simpleFlow.run()
        }
    }

    override fun run() {
        if (AdServices.consentFlow.buffer != this) return

        if (infoUpdated) showForm()
        else requestConsentInfo()
    }
}
