/*
 * Loads a Vungle rewarded ad from bid markup through the shared flow in MintegralRewardedAdBase,
 * stores it in the inherited ad field, and reports completion when the SDK grants the reward.
 */
package com.velvovik.adapters.vungle

import com.velvovik.adapters.mintegral.MintegralRewardedAdBase
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener

internal class VungleRewardedAd(unitId: String, adMarkup: String)
    : MintegralRewardedAdBase(unitId, adMarkup), RewardedAdListener {

    override fun requestAd() {
        val rewardedAd = RewardedAd(context.applicationContext, placementId)
        rewardedAd.setAdListener(this)
        // An empty userID is never sent to the SDK.
        if (userID.isNotEmpty()) {
            rewardedAd.setUserId(userID)
        }
        rewardedAd.load(adMarkup as String?)

        ad = rewardedAd
    }

    override fun onAdRewarded(baseAd: BaseAd) {
        onAdCompleted()
    }
}
