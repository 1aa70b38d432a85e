/*
 * Shows the SDK's own consent dialog as a simpler alternative to the platform form.
 * requestConsentInfo has nothing to fetch, so it marks info as updated and goes straight to
 * showForm. showForm derives a status from settings and stored preferences and shows a dialog only
 * when that status is 0. The dialog is a bottom sheet from ConsentFlowFactory or, if that fails, a
 * ConsentDialog, and bindDialogViews fills it. The dialog field holds the open dialog, so a button
 * click, an error or a rejected activity can each dismiss it before a state is reported.
 */
package com.velvovik.internal.consent

import com.applovin.impl.sdk.H_2
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.services.AndroidContextService
import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import logging.InternalLogger
import java.lang.ref.WeakReference

internal class GdprConsentFlow : BaseConsentFlow(), View.OnClickListener {

    private var dialog: Dialog? = null

    override fun requestConsentInfo() {
        infoUpdated = true
        showForm()
    }

    override fun showForm() {
        dismissDialog()

        val regulation = AdServices.consentSettings
        // Cases are checked in order, so an age restriction of 1 wins even over forceShow.
        // Example: no restriction, not forced, no stored key, debugMode on and debugGeography 2
        // gives 4, so no dialog is shown.
        val status = when {
            regulation.ageRestriction == 1 -> 5
            forceShow -> 0
            run {
                // Default preferences are cached behind a weak reference
                val preferences = androidx.appcompat.app.a_2.i_3?.get() as SharedPreferences?
                    ?: PreferenceManager.getDefaultSharedPreferences(
                        (AdServices.androidContext as AndroidContextService)
                            .applicationContext().applicationContext
                    ).also { androidx.appcompat.app.a_2.i_3 = WeakReference(it) }
                // Only the presence of this key selects 3; its value is not read.
                preferences.contains("IABTCF_PurposeConsents")
            } -> 3

            // A missing regulation is treated like debug mode: geography 1 uses the configured
            // default status and any other value gives 4.
            debugMode || regulation.regulation == null -> {
                Log.println(Log.WARN, "AdSdk",
                    "Consent Flow: Debugging geography $debugGeography")
                if (debugGeography == 1) {
                    regulation.defaultStatus
                } else {
                    4
                }
            }

            regulation.hasRegulation()
                    || regulation.regulation == "ccpa" -> regulation.defaultStatus
            else -> 4
        }

        // Only status 0 shows the dialog, so a defaultStatus of 0 shows it too.
        if (status != 0) {
            dismissDialog()
            super.finish(status)
            return
        }

        try {
            // When this returns null, resolveActivity has already reported state 12.
            val activity = resolveActivity() ?: return

            // If the reflective bottom sheet fails for any reason, a ConsentDialog is set up the
            // same way: not cancelable, same layout, and a sheet that cannot be dismissed, kept
            // expanded.
            val dialog = try {
                ConsentFlowFactory.createBottomSheetDialog(activity)
            } catch (_: Throwable) {
                ConsentDialog(activity).apply {
                    setCancelable(false)
                    hideOnCancel = true
                    setContentView(R.layout.cas_consent_dialog)
                    if (behavior == null) ensureInitialized()
                    val sheet = behavior
                    sheet.allowDismiss = false
                    sheet.applyState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
            bindDialogViews(dialog, activity)
            dialog.show()
            // The field is stored only after show succeeds, so dismissDialog closes the dialog
            // that is on screen.
            this.dialog = dialog
        } catch (error: Throwable) {
            Log.e("AdSdk", "Create GDPR dialog failed: ${error.javaClass.name}", error)
            dismissDialog()
            super.finish(10)
        }
    }

    /**
     * Reached from resolveActivity's rejections: whatever state is passed, the dialog is closed
     * and 12 is reported. This class's own exits call super.finish directly, so their states are
     * kept.
     */
    override fun finish(state: Int) {
        dismissDialog()
        super.finish(12)
    }

    private fun bindDialogViews(dialog: Dialog, activity: Activity) {
        dialog.findViewById<TextView?>(R.id.cas_dialog_text)?.apply {
            val appName = activity.run {
                packageManager.getApplicationLabel(applicationInfo)
            }
            // A null or empty policy URL falls back to a built-in default.
            val policyUrl = privacyPolicyUrl?.takeIf { it.isNotEmpty() }
                ?: "https://adsdk.example/privacy-policy-3/"
            val html = "$appName personalizes your advertising experience by showing " +
                    "you ads that our partners believe are more relevant and useful to you. " +
                    "Refer to our <a href=\"$policyUrl\">Privacy Policy</a> for details."
            // The HTML becomes spanned text, and LinkMovementMethod makes its policy link
            // clickable.
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                H_2.j(html)
            } else @Suppress("DEPRECATION") Html.fromHtml(html)
            movementMethod = LinkMovementMethod.getInstance()
        }

        val button = dialog.findViewById<Button>(R.id.cas_dialog_button)
        button.setOnClickListener(this)
        // Clearing the tint stops the theme from recoloring the button's background.
        button.backgroundTintList = null
        // Optional views are looked up null-safely, so layouts without them still bind.
        dialog.findViewById<TextView?>(R.id.cas_dialog_config_button)?.apply {
            setOnClickListener(this@GdprConsentFlow)
            if (AdServices.consentSettings.regulation == "ccpa") {
                text = resources.getText(R.string.cas_ccpa_settings_button)
            }
        }
        dialog.findViewById<LinearLayout?>(R.id.cas_dialog_content)
            ?.apply {
                addView(createBulletView(
                    activity, "You would like a personalized ad experience",
                    R.drawable.ic_cas_consent_check
                ))
                addView(createBulletView(
                    activity, "You help to keep our content free for everyone",
                    R.drawable.ic_cas_consent_heart
                ))
                // The wording of the third bullet depends on whether the regulation is ccpa.
                if (AdServices.consentSettings.regulation == "ccpa") {
                    addView(createBulletView(
                        activity, "You authorize the sale or sharing of device information",
                        R.drawable.ic_cas_consent_database
                    ))
                } else {
                    addView(createBulletView(
                        activity, "You authorize the store or access to device information",
                        R.drawable.ic_cas_consent_database
                    ))
                }
            }
    }

    companion object {
        private fun createBulletView(activity: Activity, text: String, icon: Int): TextView {
            return TextView(activity).apply {
                this.text = text
                setTextColor(Color.BLACK)
                val metrics = activity.resources.displayMetrics
                // Converts 5 dp to pixels, rounded to nearest. Density 2.0 gives 10.5, truncated
                // to 10; density 2.625 gives 13.125 + 0.5 = 13.625, so 13.
                compoundDrawablePadding = (5f * metrics.density + 0.5f).toInt()
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            }
        }
    }

    override fun onClick(v: View?) {
        // The main button reports 1 and the settings button reports 2; clicks on other views are
        // ignored.
        val state = when (v?.id) {
            R.id.cas_dialog_button -> 1
            R.id.cas_dialog_config_button -> 2
            else -> return
        }
        // Disabling the clicked view blocks a second click before the dialog is gone.
        v!!.isEnabled = false
        dismissDialog()
        super.finish(state)
    }

    private fun dismissDialog() {
        // An IllegalArgumentException from dismiss is ignored, and other failures are logged as a
        // warning. The field is cleared in every case, so calling this twice does no harm.
        try {
            dialog?.dismiss()
        } catch (_: IllegalArgumentException) {
        } catch (e: Throwable) {
            InternalLogger.log(Log.WARN, "Consent Flow", "Dismiss dialog failed: $e")
        }
        dialog = null
    }
}
