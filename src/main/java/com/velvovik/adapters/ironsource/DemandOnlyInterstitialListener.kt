/*
 * Routes demand-only interstitial callbacks to the agent stored under the instance id, and ignores
 * ids with no agent. Load failure, show failure and close each remove the entry and end tracking.
 * Ready, opened and clicked only look the entry up.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError
import listeners.DemandOnlyListenerBase

internal class DemandOnlyInterstitialListener(type: Int)
    : DemandOnlyListenerBase(type), ISDemandOnlyInterstitialListener {

    companion object {
        val instance = DemandOnlyInterstitialListener(3)
    }

    override fun onInterstitialAdLoadFailed(instanceId: String, error: IronSourceError?) {
        agents.remove(instanceId)?.let { IronSourceHelper.reportLoadFailed(it, error) }
    }

    override fun onInterstitialAdReady(instanceId: String) {
        agents[instanceId]?.onAdLoaded()
    }

    override fun onInterstitialAdOpened(instanceId: String) {
        agents[instanceId]?.onAdShown()
    }

    override fun onInterstitialAdShowFailed(instanceId: String, error: IronSourceError?) {
        // A null error still produces an Exception, but its message is null.
        agents.remove(instanceId)?.onAdFailedToShow(Exception(error?.errorMessage))
    }

    override fun onInterstitialAdClicked(instanceId: String) {
        agents[instanceId]?.onAdClicked()
    }

    override fun onInterstitialAdClosed(instanceId: String) {
        agents.remove(instanceId)?.onAdClosed()
    }
}
