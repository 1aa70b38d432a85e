/*
 * Shared helpers for the Yandex adapters: they build the request parameters and configurations,
 * and they turn SDK load errors and impression data into base-class callbacks.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.FullscreenAdBase
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import org.json.JSONObject

internal fun createRequestConfiguration(unitId: String): AdRequestConfiguration {
    return AdRequestConfiguration.Builder(unitId).apply {
        setParameters(createRequestParameters())
    }.build()
}

internal fun createRequestParameters(): HashMap<String, String> {
    // The same fixed map tags the requests built by createRequestConfiguration and the banner's
    // AdRequest.
    return hashMapOf(
        "adapter_network_name" to "cas",
        "adapter_version" to "27.1.0.0",
        "adapter_network_sdk_version" to "3.8.1"
    )
}

internal fun FullscreenAdBase.reportLoadError(error: AdRequestError) {
    // Codes 2, 3 and 4 map to fixed failure codes, and only code 2 keeps the SDK description; any
    // other code passes the description with 0.
    when (error.code) {
        2 -> onAdFailedToLoad(error.description, 6)
        3 -> onAdFailedToLoad(2)
        4 -> onAdFailedToLoad(3)
        else -> onAdFailedToLoad(error.description, 0)
    }
}

internal fun FullscreenAdBase.reportRevenue(impressionData: ImpressionData?) {
    // Every path ends in exactly one onAdRevenuePaid call. The valued form is used only when
    // rawData is non-empty JSON with a numeric revenueUSD; for example, {"revenueUSD":0.0012}
    // gives onAdRevenuePaid(0.0012, 0).
    if (impressionData == null) onAdRevenuePaid()
    else {
        try {
            val data = impressionData.rawData
            if (data.isNotEmpty()) {
                // optDouble returns NaN when the key is absent or not a number, which falls back
                // to the call without a value.
                val revenue = JSONObject(data).optDouble("revenueUSD")
                if (!revenue.isNaN()) {
                    onAdRevenuePaid(revenue, 0)
                } else {
                    onAdRevenuePaid()
                }
            } else onAdRevenuePaid()
        } catch (th: Throwable) {
            // Malformed JSON is logged and is still counted as a paid impression, without a value.
            warning(th.toString())
            onAdRevenuePaid()
        }
    }
}
