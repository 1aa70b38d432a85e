/*
 * Adapts IronSource SDK values to the mediation base types. It picks a banner size from the
 * agent's size settings, and turns a network string into a display name. It reports impression
 * revenue only when the impression's ad unit matches the agent's ad type. It also maps IronSource
 * load error codes onto the base class's failure calls, and keeps a shared mutable slot for the
 * current banner agent.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.AdBase
import com.velvovik.mediation.FullscreenAdBase
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.ISContainerParams
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.Locale

@JvmField
var currentAd: IronSourceBannerAgent? = null

internal fun AdBase.toBannerSize(): ISBannerSize {
    // sizeId 1 gives LARGE and 2 gives RECTANGLE; every other value, including 0 or a negative id,
    // falls back to BANNER.
    val result = when (sizeId) {
        1 -> ISBannerSize.LARGE
        2 -> ISBannerSize.RECTANGLE
        else -> ISBannerSize.BANNER
    }
    // Size type 2 is the adaptive banner
    if (size.type == 2) {
        // An adaptive banner is a copy of the shared size that also carries the requested width
        // and height as container params.
        val adaptive = ISBannerSize(result.description, result.width, result.height)
        // sizeId and size.type are read separately, so for example sizeId 2 with a size of type 2
        // and 300x250 yields a new RECTANGLE-described size that is flagged adaptive and carries
        // 300x250 container params.
        adaptive.isAdaptive = true
        adaptive.containerParams = ISContainerParams(size.width, size.height)
        return adaptive
    }
    return result
}

internal fun String.toNetworkName(): String {
    // Lowercasing with a fixed English locale keeps the match independent of the device locale, so
    // "FYBER" still maps to "DTExchange"; empty or unknown names become "IronSource".
    return when (lowercase(Locale.ENGLISH)) {
        "facebook" -> "Facebook"
        "smaato" -> "Smaato"
        "admob" -> "AdMob"
        "unityads" -> "Unity"
        "fyber" -> "DTExchange"
        "hyprmx" -> "HyprMX"
        "vungle" -> "Vungle"
        else -> "IronSource"
    }
}

internal fun FullscreenAdBase.reportImpression(impressionData: ImpressionData) {
    // An impression with no ad unit is dropped without any revenue report.
    val adUnit = impressionData.adUnit ?: return
    // The check is case-sensitive on the ad unit against the lowercased adType name, so "rewarded"
    // matches an ad unit "rewarded_video" but not "Rewarded_Video".
    if (adUnit.contains(adType.name.lowercase(), false)) {
        if (this is AdInfoCarrier) {
            // A null network becomes an empty string, which maps to "IronSource".
            setNetwork((impressionData.adNetwork ?: "").toNetworkName())
            identifier = impressionData.instanceId
        }
        // Missing revenue is reported as 0.0; precision "BID" is passed as 1, and any other value,
        // including null, as 0.
        onAdRevenuePaid(impressionData.revenue ?: 0.0, if (impressionData.precision == "BID") {
            1
        } else {
            0
        })
    }
}

internal fun FullscreenAdBase.reportLoadError(error: IronSourceError?) {
    if (error == null) {
        // A null error still ends the load as a failure, with message "Null error" and code 0.
        onAdFailedToLoad("Null error", 0)
        return
    }
    // Known codes are grouped onto a few failure overloads; for example, 1057 becomes ("Expired
    // ads", 1001, 0), while an unlisted code such as 999 becomes the SDK message plus " Code: 999"
    // with code 0.
    when (error.errorCode) {
        509, 1024, 1035,
        606, 1058, 1158,
        621, 3306
            -> onAdFailedToLoad(3)
        510 -> onAdFailedToLoad(error.errorMessage, 3)
        520 -> onAdFailedToLoad(2)
        524, 526 -> onAdFailedToLoad(1004)
        604 -> onAdFailedToLoad("Frequency capped", 0, 10000)
        1057 -> onAdFailedToLoad("Expired ads", 1001, 0)
        508, 600, 601, 602, 603, 607, 1010 ->
            onAdFailedToLoad("Not initialized", 0, 10000)
        501, 502, 505, 506, 615, 616,
        1020, 1021, 1029, 1031 -> onAdFailedToLoad(error.errorMessage, 6)
        else -> onAdFailedToLoad("${error.errorMessage} Code: ${error.errorCode}", 0)
    }
}
