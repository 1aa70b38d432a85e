/*
 * A mediation adapter that can never run: construction sets its state and error message, it
 * reports "Invalid" as its version and verify error, ignores any settings it is given, and throws
 * as soon as its main initialization is called.
 */
package com.velvovik.internal.impl

import com.velvovik.mediation.BaseMediation
import com.velvovik.mediation.MediationSettings

class InvalidAdapter(net: String, errorMessage: String?) : BaseMediation(net) {

    init {
        state = 52
        this.errorMessage = errorMessage
    }

    override val adapterVersion get() = "Invalid"
    override val requiredVersion: String get() = ""

    override fun getVersionAndVerify(): String {
        return "Invalid"
    }

    override fun getVerifyError(): String {
        return "Invalid"
    }

    override fun prepareSettings(info: MediationSettings) {
    }

    override fun initMain() {
        throw g9.i("Invalid", 0)
    }

}
