/*
 * Starts the consent flow with the given request and flags. If no ad service exists yet, it first
 * creates one from the activity and registers it, since the flow reads AdServices state.
 */
package com.velvovik.internal.consent

import flow.ConsentFlowRequest
import android.app.Activity
import com.velvovik.internal.services.AdServices

internal class ConsentFlowTask(
    private val activity: Activity,
    private val flow: ConsentFlowRequest,
    private val forceShow: Boolean,
    private val debugMode: Boolean
) : Runnable {

    override fun run() {
        if (AdServices.serviceInstance == null) {
            AdServices.setService(AdServices.createService(activity))
        }
        AdServices.consentFlow.start(flow, forceShow, debugMode)
    }
}
