/*
 * Runs one deferred step of a BaseMediation's initialization. Mode 0 checks for a timeout, mode 1
 * retries runInitialize, and any other mode resets a failed network.
 */
package com.velvovik.mediation

import android.util.Log

import com.velvovik.internal.services.AdServices

class InitTask(val mode: Int, val owner: BaseMediation) : Runnable {
    override fun run() {
        when (mode) {
            // Initialization timeout check
            0 -> {
                val mediation = owner
                try {
                    // Only a network still in state 2 times out; one that has finished, failed or
                    // been delayed meanwhile is left alone.
                    if (!mediation.isInitialized && mediation.state == 2) {
                        mediation.onInitializeTimeout()
                    }
                } catch (e: Throwable) {
                    Log.e("CAS.AI", "Initialization [${mediation.net}] timeout error: ${e.javaClass.name}", e)
                }
            }
            // Initialization retry
            1 -> {
                val mediation = owner
                mediation.runInitialize()
            }
            // Restore a failed network to the not initialized state
            else -> {
                val mediation = owner
                // Moving 52 back to 1 lets the next initialize call verify the network and run it
                // again.
                if (mediation.state == 52) {
                    mediation.state = 1
                    mediation.errorMessage = null
                    if (AdServices.isDebugMode) {
                        Log.println(Log.DEBUG, "CAS.AI", "Initialization [${mediation.net}] Restored")
                    }
                }
            }
        }
    }
}
