/*
 * Runs consent through the UserMessagingPlatform. requestConsentInfo asks for a consent info
 * update, and its success callback sets infoUpdated and calls showForm. showForm ends early when
 * consent is not required, no form is available, or consent is already obtained; otherwise it
 * shows a previously loaded form or loads one. The form's dismissal or any callback error becomes
 * a state for the base finish, and some errors swap to the simple flow. requestInProgress and
 * loadedForm are the state shared between these callbacks.
 */
package com.velvovik.internal.consent

import config.SdkConfig
import logging.InternalLogger
import android.content.Context
import android.util.Log
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.AndroidContextService
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

internal class GoogleConsentFlow(
    context: Context
) : BaseConsentFlow(),
    ConsentForm.OnConsentFormDismissedListener,
    UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    UserMessagingPlatform.OnConsentFormLoadFailureListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener {

    private val consentInfo = UserMessagingPlatform.getConsentInformation(context)
    private var loadedForm: ConsentForm? = null
    /**
     * Set just before the update request and cleared in both of its callbacks, so a rerun while a
     * request is pending does nothing.
     */
    private var requestInProgress = false

    override fun requestConsentInfo() {
        if (requestInProgress) return
        val activity = resolveActivity() ?: return

        // An ageRestriction of 1 marks the request as under the age of consent.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(
                AdServices.consentSettings.ageRestriction == 1
            )
        val testDevices = SdkConfig.testDeviceIds
        // Debug settings are attached when debugMode is on or any test device id is configured;
        // forced testing follows debugMode only.
        if (debugMode || testDevices.isNotEmpty()) {
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(debugGeography)
                .setForceTesting(debugMode)
            testDevices.forEach { deviceId ->
                debugSettings.addTestDeviceHashedId(deviceId)
            }
            params.setConsentDebugSettings(debugSettings.build())
        }
        requestInProgress = true
        consentInfo.requestConsentInfoUpdate(
            activity, params.build(), this, this
        )
    }

    override fun onConsentInfoUpdateSuccess() {
        requestInProgress = false
        infoUpdated = true
        showForm()
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        requestInProgress = false
        handleFormError(error)
    }

    override fun showForm() {
        val status = consentInfo.consentStatus
        if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            finish(4)
            return
        }
        if (!consentInfo.isConsentFormAvailable) {
            finish(5)
            return
        }
        // forceShow lets an already obtained consent be shown again.
        if (!forceShow && status == ConsentInformation.ConsentStatus.OBTAINED) {
            finish(3)
            return
        }

        // A form kept from an earlier load, whose activity check failed at the time, is shown now
        // instead of loading another. It is cleared before showing so it is used only once.
        loadedForm?.let { form ->
            val activity = resolveActivity() ?: return
            loadedForm = null
            if (AdServices.isDebug) Log.println(
                Log.DEBUG, "AdSdk", "Consent Flow: Show Google UMP form"
            )
            form.show(activity, this)
            return
        }

        UserMessagingPlatform.loadConsentForm(
            (AdServices.androidContext as AndroidContextService).applicationContext(),
            this, this
        )
    }

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        // The form is stored before the activity check, so if no activity is usable, the next run
        // shows it without reloading.
        loadedForm = form
        val activity = resolveActivity() ?: return
        loadedForm = null
        if (AdServices.isDebug) Log.println(
            Log.DEBUG, "AdSdk", "Consent Flow: Show Google UMP form"
        )
        form.show(activity, this)
    }

    override fun onConsentFormLoadFailure(error: FormError) {
        handleFormError(error)
    }

    override fun onConsentFormDismissed(error: FormError?) {
        // Obtained consent ends with 3 even when an error is reported, and forceShow is cleared so
        // later runs do not show the form again. Without consent, a clean dismissal gives 4 and an
        // error is mapped by handleFormError.
        if (consentInfo.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            if (error != null) InternalLogger.log(
                Log.ERROR, "Consent Flow", "Dismissed with error: ${error.message}"
            )
            forceShow = false
            finish(3)
        } else if (error == null) {
            finish(4)
        } else {
            handleFormError(error)
        }
    }

    fun handleFormError(error: FormError) {
        InternalLogger.log(Log.ERROR, "Consent Flow", error.message)

        // State 11 goes through the base retry, 12 through the activity reset, and 10 ends the
        // flow. Code 1 with an invalid server response, or code 3 with a publisher
        // misconfiguration message, switches to the simple flow instead of finishing.
        val state = when (error.errorCode) {
            1 -> {
                if (error.message.contains("Invalid response from server")) {
                    switchToSimpleFlow()
                    return
                }
                10
            }
            2 -> 11
            3 -> {
                if (error.message == "Activity is destroyed.") {
                    12
                } else if (error.message.contains("Publisher misconfiguration: ")) {
                    switchToSimpleFlow()
                    return
                } else {
                    10
                }
            }
            4 -> 11
            else -> 10
        }
        finish(state)
    }
}
