/*
 * Routes demand-only rewarded video callbacks by instance id, in the same way as the interstitial
 * listener. Load failure, show failure and close remove the agent. The other callbacks only look
 * it up, and unknown ids are ignored.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError
import listeners.DemandOnlyListenerBase

internal class DemandOnlyRewardedVideoListener(type: Int)
    : DemandOnlyListenerBase(type), ISDemandOnlyRewardedVideoListener {

    companion object {
        val instance = DemandOnlyRewardedVideoListener(3)
    }

    override fun onRewardedVideoAdLoadFailed(instanceId: String, error: IronSourceError?) {
        agents.remove(instanceId)?.let { IronSourceHelper.reportLoadFailed(it, error) }
    }

    override fun onRewardedVideoAdLoadSuccess(instanceId: String) {
        agents[instanceId]?.onAdLoaded()
    }

    override fun onRewardedVideoAdOpened(instanceId: String) {
        agents[instanceId]?.onAdShown()
    }

    override fun onRewardedVideoAdRewarded(instanceId: String) {
        // The reward is reported as ad completion, and the agent stays registered until close or
        // show failure.
        agents[instanceId]?.onAdCompleted()
    }

    override fun onRewardedVideoAdShowFailed(instanceId: String, error: IronSourceError?) {
        // A null error still produces an Exception, but its message is null.
        agents.remove(instanceId)?.onAdFailedToShow(Exception(error?.errorMessage))
    }

    override fun onRewardedVideoAdClicked(instanceId: String) {
        agents[instanceId]?.onAdClicked()
    }

    override fun onRewardedVideoAdClosed(instanceId: String) {
        agents.remove(instanceId)?.onAdClosed()
    }
}
