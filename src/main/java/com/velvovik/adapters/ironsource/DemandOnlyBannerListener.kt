/*
 * Routes demand-only banner callbacks to the agent stored under the callback's instance id, and
 * ignores ids with no agent.
 */
package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError
import listeners.DemandOnlyListenerBase

internal class DemandOnlyBannerListener(type: Int) : DemandOnlyListenerBase(type),
    ISDemandOnlyBannerListener {

    companion object {
        val instance = DemandOnlyBannerListener(3)
    }

    override fun onBannerAdLoaded(instanceId: String) {
        agents[instanceId]?.onAdLoaded()
    }

    override fun onBannerAdLoadFailed(instanceId: String, error: IronSourceError?) {
        // Only a load failure removes the entry, so later callbacks for this id are dropped until
        // an agent is stored again.
        agents.remove(instanceId)?.let { IronSourceHelper.reportLoadFailed(it, error) }
    }

    override fun onBannerAdClicked(instanceId: String) {
        agents[instanceId]?.onAdClicked()
    }

    override fun onBannerAdLeftApplication(instanceId: String) {
    }

    override fun onBannerAdShown(instanceId: String) {
        // A shown banner is reported as revenue paid, not as a show.
        agents[instanceId]?.onAdRevenuePaid()
    }
}
