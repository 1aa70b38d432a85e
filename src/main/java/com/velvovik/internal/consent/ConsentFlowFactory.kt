/*
 * Creates the consent flow implementation and the bottom sheet dialog used by the simple flow.
 * createFlow always returns a GoogleConsentFlow. createBottomSheetDialog builds a non-cancelable,
 * non-draggable, expanded sheet and lets any failure propagate to the caller.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

internal object ConsentFlowFactory {

    fun createFlow(context: Context): BaseConsentFlow {
        return GoogleConsentFlow(context)
    }

    fun createBottomSheetDialog(activity: Activity): Dialog {
        // Configured through reflection on the Material bottom sheet classes
        val dialogClass = BottomSheetDialog::class.java
        // Any reflection failure is thrown out of this method; GdprConsentFlow catches it and
        // builds a ConsentDialog instead.
        val dialog = dialogClass.getConstructor(Context::class.java).newInstance(activity) as Dialog
        val booleanType = Boolean::class.javaPrimitiveType
        dialogClass.getMethod("setCancelable", booleanType).invoke(dialog, false)
        dialogClass.getMethod("setDismissWithAnimation", booleanType).invoke(dialog, true)
        val intType = Int::class.javaPrimitiveType
        dialogClass.getMethod("setContentView", intType).invoke(dialog, R.layout.cas_consent_dialog)
        val behavior = dialogClass.getMethod("getBehavior").invoke(dialog)
        val behaviorClass = behavior.javaClass
        behaviorClass.getMethod("setDraggable", booleanType).invoke(behavior, false)
        behaviorClass.getMethod("setState", intType).invoke(behavior, BottomSheetBehavior.STATE_EXPANDED)
        return dialog
    }
}
