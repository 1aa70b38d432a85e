/*
 * Runs one bid for a banner, interstitial or rewarded request. It creates the matching agent,
 * sends the request's floor to the SDK waterfall for that ad unit, and starts the load. When the
 * current agent loads, its adInfo supplies the network name, instance id and revenue. The bid
 * price and its accuracy are derived from these before the base class is notified.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.internal.bidding.BidRequest
import com.velvovik.mediation.FullscreenAdBase
import com.velvovik.mediation.MediationSettings
import com.velvovik.mediation.bidding.BidPrice
import com.velvovik.mediation.bidding.BiddingMediationAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.WaterfallConfiguration
import errors.UnknownAdTypeException
import org.json.JSONException
import kotlin.math.max

internal class IronSourceBiddingAgent(unitId: String, format: Int, settings: MediationSettings)
    : BiddingMediationAgent(unitId, format, settings) {

    private var priceFloor = 0.0

    override val agent: FullscreenAdBase
        get() = currentAgent!!

    @Throws(JSONException::class)
    override fun startRequest(request: BidRequest) {
        adNetwork = ADN
        val ad = when (format) {
            // banner
            1 -> IronSourceBannerAgent(placementId).apply {
                waitForPayments = true
            }
            // interstitial
            2 -> IronSourceFullscreenAgent(placementId, 0)
            // rewarded
            4 -> IronSourceFullscreenAgent(placementId, 1)
            else -> throw UnknownAdTypeException()
        }
        initAgent(ad)
        ad.setLoadListener(this)

        priceFloor = request.floor()

        // A floor of zero or less sends an empty configuration instead of a floor.
        val config = if (priceFloor > 0.0) {
            WaterfallConfiguration.builder()
                .setFloor(priceFloor)
                .build()
        } else {
            WaterfallConfiguration.empty()
        }

        IronSource.setWaterfallConfiguration(
            config,
            when (format) {
                1 -> IronSource.AD_UNIT.BANNER
                2 -> IronSource.AD_UNIT.INTERSTITIAL
                4 -> IronSource.AD_UNIT.REWARDED_VIDEO
                8 -> IronSource.AD_UNIT.NATIVE_AD
                else -> throw UnknownAdTypeException()
            }
        )
        ad.beginRequest()
    }

    override fun onAgentLoaded(agent: FullscreenAdBase) {
        // Callbacks from an agent that is no longer current are dropped.
        if (currentAgent != agent) return
        val infoAgent = agent as? AdInfoCarrier
        val loadedAdInfo = infoAgent?.adInfo
        if (loadedAdInfo == null) {
            agent.onAdFailedToLoad("Loaded but ad info is null", 0)
            return
        }
        val network = loadedAdInfo.adNetwork
        adNetwork = IronSourceHelper.toNetworkName(network)
        infoAgent!!.setNetwork(adNetwork)
        infoAgent.setIdentifier(loadedAdInfo.instanceId)

        val cpm = loadedAdInfo.revenue
        // Revenue is multiplied by 1000, so revenue 0.0025 gives price 2.5. Precision "BID" sets
        // accuracy 1, and any other precision sets 0.
        val price = if (cpm != null && cpm > 0.0) {
            priceAccuracy = if (loadedAdInfo.precision == "BID") 1 else 0
            cpm * 1000.0
        } else {
            agent.warning("Loaded with unknown price from ${loadedAdInfo.adNetwork} with encrypted CPM ${loadedAdInfo.encryptedCPM}")
            priceAccuracy = 2
            // Without positive revenue the price is estimated with accuracy 2. Facebook uses its
            // network default, and other networks use biddingPriceLevel if positive, else 0.001.
            // The result is never below the floor: level 0 with floor 0.5 gives 0.5.
            val defaultPrice = if (adNetwork == "Facebook") {
                BiddingMediationAgent.defaultPrice(format, "Facebook")
            } else {
                biddingPriceLevel.takeIf { it > 0.0 } ?: 0.001
            }
            max(defaultPrice, priceFloor)
        }
        this.price = BidPrice(price)
        super.onAgentLoaded(agent)
    }

    companion object {
        const val ADN = "IronSource"
    }

    override val isAdCached: Boolean
        get() = super.isAdCached && currentAgent?.isAdCached == true
}
