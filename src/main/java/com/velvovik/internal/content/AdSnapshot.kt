/*
 * Holds a copy of an ad's data whose revenue is scaled by a config factor and rounded once, at
 * construction, and cpm is derived from that stored revenue. The secondary constructors copy every
 * other field from an existing AdData.
 */
package com.velvovik.internal.content

import D9.l_2
import ads.AdData
import ads.AdType
import com.velvovik.internal.services.AdServices

internal class AdSnapshot(
    override val adType: AdType,
    network: String,
    override val identifier: String,
    override val creativeIdentifier: String?,
    override val priceAccuracy: Int,
    revenue: Double,
) : AdData {

    // Revenue per impression, rounded to six decimals
    private val revenue: Double = if (priceAccuracy == 2) {
        // A price accuracy of 2 forces revenue, and so cpm, to zero.
        0.0
    } else {
        val config = AdServices.config
        // The factor applies only when flag bit 0x200 is set. For example, with factor 1.0, a
        // revenue of 0.0012345674 becomes 0.001235.
        val factor = if ((config.flags and 0x200) == 512) config.revenueFactor else 1.0f
        Math.rint(revenue * factor * 1E06) / 1E06
    }

    override val network: String = if (network == "AdMob"
        && l_2.M0(identifier, '/')) "DSPExchange" else network

    override val cpm: Double
        get() = revenue * 1000.0

    constructor(ad: AdData) : this(ad, ad.cpm / 1000.0, ad.priceAccuracy)

    constructor(ad: AdData, revenue: Double, priceAccuracy: Int) : this(
        ad.adType,
        ad.network,
        ad.identifier,
        ad.creativeIdentifier,
        priceAccuracy,
        revenue,
    )
}
