/*
 * Presents one fullscreen ad at a time for a controller and reports the outcome to the listener.
 * show first resolves an activity and refuses to start while another presentation began less than
 * 10 seconds ago. It then tries, in order: a ready ad from the controller, a demo-mode integration
 * report, a redirect from rewarded to interstitial, a pending last-page ad, and finally a failure
 * reason. presentAgent stores the instance in the shared companion slot and posts showAd. The
 * close and failure callbacks clear that slot with reset and release the agent through finishShow.
 */
package com.velvovik.internal.content

import adsapi.AdType
import adsapi.AdListener
import logger.ConsoleLogger
import logger.InternalLogger
import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.E1
import com.velvovik.internal.integration.AdapterIntegration
import com.velvovik.internal.integration.IntegrationReportAgent
import com.velvovik.internal.integration.IntegrationStatus
import com.velvovik.internal.lastpagead.LastPageAd
import com.velvovik.internal.mediation.AdController
import com.velvovik.internal.services.AdServices
import com.velvovik.internal.impl.InvalidAdapter
import com.velvovik.mediation.BaseMediation
import com.velvovik.mediation.FullscreenAdBase
import com.velvovik.sdk.base.MainThreadExecutor
import com.velvovik.sdk.base.RefreshJob
import config.CasSdkConfig
import device.DeviceInfoFactory
import networks.AdapterNames
import utils.DeviceMemoryCache
import events.AdEventSender
import wrapper.TypedWrapper
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import com.facebook.appevents.o_2

internal class InterstitialAdContent(
    controller: AdController, adInfo: AdListener?
) : BaseContent(controller, adInfo) {

    /**
     * The agent handed to presentAgent. A later show reads it to name the network in its Displayed
     * message.
     */
    private var shownAgent: FullscreenAdBase? = null
    /**
     * Time of the last show call in milliseconds. Another instance compares it with its own show
     * time to decide whether this one still blocks.
     */
    private var showTime = 0L
    /**
     * Copied into each follow-up instance and passed to MainThreadExecutor.post with the show
     * task.
     */
    private var retryCount = 0
    private val presentPending = TypedWrapper(26)

    /**
     * Only the instance held in active handles the close, so stale ones return. It sets a
     * 10-second return guard and records the close time for interstitials, then clears the shared
     * state before notifying. Event 1 is sent when bit 4 is set or for any interstitial. Event 2
     * always follows, and then the agent is destroyed and passed to its manager.
     */
    override fun onAdClosed(agent: FullscreenAdBase) {
        if (this != active) return
        AdServices.adReturnGuard?.blockUntil = System.currentTimeMillis() + 10000L
        if (controller.adType == AdType.Interstitial) {
            lastShownTime.set(System.currentTimeMillis())
        }
        reset()
        if (state and 4 == 4
            || controller.adType == AdType.Interstitial
        ) {
            agent.log("Completed")
            AdEventSender(adInfo).send(1, Unit)
        }
        agent.log("Closed")
        sendAnalytics("Closed", agent)
        AdEventSender(adInfo).send(2, Unit)
        finishShow(agent)
    }

    /**
     * Sets state 3 even when this instance is not active, so it never counts an impression
     * afterwards.
     */
    override fun onShowFailed(agent: FullscreenAdBase, e: Throwable) {
        state = 3
        if (this != active) return
        agent.warning("Show failed: $e")
        // Puts the agent into an error delay of 30 with the error message, clears the shared slot,
        // and forwards only Exception failures to the controller.
        agent.setErrorDelay(e.message.toString(), 30, -1)
        reset()
        sendAnalytics("Fail:$e", agent)
        if (e is Exception) {
            controller.onShowError(agent, e)
        }
        finishShow(agent)

        // A fresh instance tries again right away with no activity, so its show falls back to the
        // stored or tracked activity.
        val nextTry = InterstitialAdContent(controller, adInfo)
        nextTry.retryCount = retryCount
        nextTry.show(null)
    }

    /**
     * Always sends event 3 with the error text. The debug log is skipped for code 0, and the
     * analytics bundle is built only when a message is given and mask bit 0x10 is set.
     */
    fun reportShowFailure(errorCode: Int, msg: String?) {
        val error = DeviceMemoryCache.errorCodeToString(errorCode)
        if (errorCode != 0 && AdServices.debugMode) {
            InternalLogger.log(Log.DEBUG, controller.logTag(), "Show Failed: $error")
        }
        AdEventSender(adInfo).send(3, error)
        msg?.let {
            val analytics = AdServices.analytics
            val adName = controller.adType.name
            if (analytics.mask and 0x10 == 16) {
                val event = Bundle()
                event.putString("ad", adName)
                event.putString("action", "ShowSkipped")
                event.putString("msg", it)
                analytics.logBundle(event, "CAS_Fail")
            }
        }
    }

    fun show(activity: Activity?) {
        val controller = controller
        val manager = controller.manager ?: return
        val holder = controller.managerHolder

        // The activity is chosen in this order: the argument, which is also stored in the holder
        // for later calls, then the stored activity, then the tracked current one. If none exists,
        // the show fails with NoContext.
        val showContext = activity?.also { holder.reference = WeakReference(it) }
            ?: holder.reference?.get() as? Activity
            ?: AdServices.activityTracker.getActivity()
            ?: run {
                ConsoleLogger.print(Log.ERROR, controller.logTag(), ": Activity to present ads are lost")
                reportShowFailure(0, "NoContext")
                return
            }
        showTime = System.currentTimeMillis()
        val effectiveTime = showTime

        // If another instance is still active and less than 10 seconds have passed, this call
        // fails with 2002. For example, with a previous show at 1000 ms, a call at 9000 ms fails.
        // A call at 12000 ms logs the skip, sends the old instance a code 0 failure and continues.
        val pending = active
        if (pending != null) {
            if (pending.showTime + 10000L >= effectiveTime) {
                val message = StringBuilder("Displayed:")
                message.append(pending.shownAgent?.network)
                reportShowFailure(2002, message.toString())
                return
            }
            InternalLogger.log(
                6, controller.logTag(),
                "Visible ads skipped after timeout: " + (showTime - pending.showTime)
            )
            pending.reportShowFailure(0, null)
        }

        if (AdServices.isAppPaused()) {
            reportShowFailure(2003, "AppPaused")
            return
        }

        // A ready ad from the controller takes priority over every other path.
        controller.getNextAd()?.let {
            presentAgent(it, showContext)
            return
        }

        val waterfall = controller.waterfall
        // Demo mode presents an integration report instead of an ad, built by checking each
        // adapter id from AdapterNames.
        if (AdServices.isDemoMode()) {
            val integration = E1()
            integration.a = showContext
            val sdkVersion = DeviceMemoryCache.sdkVersionOf(manager)
            integration.b = sdkVersion
            val deviceInfo = DeviceInfoFactory.create(showContext, sdkVersion)
            integration.c = deviceInfo
            integration.d = manager.casId
            integration.e = ArrayList<AdapterIntegration>()
            integration.f = IntegrationStatus()

            // Supported adapter versions keyed by adapter id, looked up in validate.
            val versions = hashMapOf(
                "AdMob" to "23.0.0.0", "Vungle" to "7.3.2.1", "Kidoz" to "9.1.2.0",
                "Chartboost" to "9.7.0.0", "Unity" to "4.12.0.0", "AppLovin" to "12.5.0.0",
                "SuperAwesome" to "9.3.2.0", "Facebook" to "6.17.0.1", "InMobi" to "10.7.4.0",
                "myTarget" to "5.20.1.0", "PSVTarget" to "3.8.1", "IronSource" to "8.1.0.0",
                "Yandex" to "27.1.0.0", "DTExchange" to "8.2.7.1", "Mintegral" to "16.7.71.0",
                "Pangle" to "5.9.0.6", "HyprMX" to "6.4.1.0", "Smaato" to "22.0.2.1",
                "StartIO" to "5.0.1.0", "Bigo" to "4.8.1.0", "Madex" to "1.4.4.0",
                "LoopMe" to "9.0.4.0", "Ogury" to "5.8.0.0", "CASExchange" to "3.8.0",
                "PSVTarget" to "3.8.1"
            )

            // Fills two statuses for one adapter. adapterStatus checks its adapter version against
            // the listed one. status checks the network SDK version against the required one and
            // then any integration error. State 1 means passed and 8 means a problem. Any
            // exception sets status to Not integrated with state 8.
            fun AdapterIntegration.validate(adapter: BaseMediation, id: String) {
                try {
                    val version = adapter.adapterVersion
                    val supported = versions[id]
                    adapterStatus = if (E1.k(version, supported)) {
                        IntegrationStatus(version, state = 1)
                    } else IntegrationStatus(
                        version,
                        "The Adapter is not supported, please try update version to $supported",
                        8
                    )
                    val valid = when (adapter) {
                        is InvalidAdapter -> IntegrationStatus("Invalid", adapter.errorMessage ?: "", 8)
                        else -> {
                            val networkClass = InternalLogger.javaClassOf(adapter.networkClass).name
                            mediationInfo = integration.i(adapter, id)
                            val sdkVersionValue = adapter.versionAndVerify
                            val required = adapter.requiredVersion
                            if (E1.k(sdkVersionValue, required)) {
                                val message = adapter.getIntegrationError(integration.a as Activity)
                                if (message != null) {
                                    IntegrationStatus(sdkVersionValue, message, 8)
                                } else IntegrationStatus(sdkVersionValue, networkClass, 1)
                            } else IntegrationStatus(
                                sdkVersionValue, "Minimum ad network sdk version required: \n$required", 8
                            )
                        }
                    }
                    status = valid
                } catch (ignore: Throwable) {
                    status = IntegrationStatus("Not integrated", state = 8)
                }
            }

            val validAdapters = ArrayList<AdapterIntegration>()
            val issueAdapters = ArrayList<AdapterIntegration>()
            val detectedAdapters = integration.e as ArrayList<AdapterIntegration>
            for (id in AdapterNames.all()) {
                if (id.isEmpty()) continue
                val name = AdapterNames.displayName(id)

                // If the adapter class is missing and a second class lookup also fails, the
                // adapter counts as not integrated with state 7 and is skipped. Otherwise an
                // InvalidAdapter stands for it.
                val adapter = try {
                    AdServices.adapters.createAdapter(id)
                } catch (cnf: ClassNotFoundException) {
                    if (DeviceMemoryCache.findClass(
                            "com.cleversolutions" + AdServices.adapters.classNameSuffix(id)
                        ) == null
                    ) {
                        validAdapters.add(AdapterIntegration(name, IntegrationStatus("Not integrated", state = 7)))
                        continue
                    }
                    InvalidAdapter(name, "")
                } catch (t: Throwable) {
                    InvalidAdapter(name, t.toString())
                }

                val item = AdapterIntegration(name)
                item.validate(adapter, id)

                // Items with a state-8 status go to issueAdapters, and all others to
                // detectedAdapters.
                if (item.status.state != 8 && item.adapterStatus.state != 8) {
                    detectedAdapters.add(item)
                } else {
                    issueAdapters.add(item)
                }
            }

            // Problem adapters are placed at the front of the report list.
            detectedAdapters.addAll(0, issueAdapters)

            // Example: 3 detected and 1 issue give a list size of 4, the text 3/4 and state 7. No
            // issues and 3 detected give 3 with state 1. None at all gives 0/N over the
            // not-integrated count with state 8.
            integration.f = when {
                issueAdapters.isNotEmpty() -> IntegrationStatus(
                    "${detectedAdapters.size - issueAdapters.size}/${detectedAdapters.size}",
                    state = 7, label = "Mediation adapters "
                )
                detectedAdapters.isNotEmpty() -> IntegrationStatus(
                    "${detectedAdapters.size}", state = 1, label = "Mediation adapters "
                )
                else -> IntegrationStatus(
                    "0/${validAdapters.size}", state = 8, label = "Mediation adapters "
                )
            }

            // Not-integrated entries are appended last, after the summary counts were taken.
            detectedAdapters.addAll(validAdapters)

            val country = deviceInfo?.countryCode
            integration.g = if (country != null) {
                IntegrationStatus(country, state = 1, label = "Country ISO code")
            } else IntegrationStatus()

            presentAgent(IntegrationReportAgent(integration, waterfall, o_2.Y()), showContext)
            return
        }

        // Rewarded requests fall back to the interstitial manager unless the setting is explicitly
        // false. A null setting counts as allowed.
        if (controller.adType == AdType.Rewarded
            && CasSdkConfig.settings.isCompatibleRewardWithInterstitial != false
        ) {
            if (AdServices.debugMode) {
                ConsoleLogger.print(Log.DEBUG, controller.logTag(), ": Ad not ready. But impression redirected to Interstitial Ad")
            }
            val nextAd = InterstitialAdContent(manager.interstitialManager, adInfo)
            nextAd.retryCount = retryCount
            nextAd.show(showContext)
            return
        }

        // A pending request from the manager is shown as a last-page ad.
        manager.pendingRequest?.let {
            presentAgent(
                LastPageAd(it, waterfall, o_2.Y()),
                showContext
            )
            return
        }

        // Nothing can be shown, so the shared state is cleared, a failure reason is picked and the
        // controller is released.
        reset()

        // The reason is chosen as follows. No waterfall agents and no bidders give 6. An exhausted
        // waterfall with no bid loading gives 2 when offline, otherwise 1001 NoFill. Anything
        // still loading gives 1001 Loading.
        val manual = waterfall.agents.size
        val bidding = controller.bidding
        if (manual == 0 && bidding.bidders.isEmpty()) {
            reportShowFailure(6, "NoConfig")
        } else if (waterfall.nextIndex >= manual && bidding.loadingAgent == null
            && !bidding.loadJob.isActive()
        ) {
            if (!AdServices.network.isConnected()) {
                reportShowFailure(2, "NoNet")
            } else {
                reportShowFailure(1001, "NoFill")
            }
        } else {
            reportShowFailure(1001, "Loading")
        }
        finishShow(null)
    }

    /**
     * With loadingMode 5, adState becomes 3 here and finishShow later leaves the controller alone.
     * This instance claims the shared active slot before showAd is posted, so the agent's
     * callbacks find it active.
     */
    private fun presentAgent(entry: FullscreenAdBase, activity: Activity) {
        if (CasSdkConfig.settings.loadingMode == 5) {
            controller.adState = 3
        }
        active = this
        shownAgent = entry
        sendAnalytics("TryShow", entry)
        entry.log("Try show", true)
        entry.statusCode = 0
        entry.contentListener = this

        MainThreadExecutor.post(retryCount) {
            entry.showAd(activity)
        }
    }

    /**
     * Clears the shared companion slots, so any instance that checks active afterwards sees none.
     */
    private fun reset() {
        active = null
        shownAgent = null
        pendingTask?.cancel()
        pendingTask = null
        DeviceMemoryCache.clear(presentPending)
    }

    /**
     * Destroys the agent and notifies its manager. Outside loadingMode 5, it also resets adState
     * to 0 unless that is 4, then releases the controller.
     */
    private fun finishShow(entry: FullscreenAdBase?) {
        entry?.let {
            DeviceMemoryCache.destroySafely(it)
            it.manager?.onAdFinished(it)
        }
        if (CasSdkConfig.settings.loadingMode != 5) {
            if (controller.adState != 4) controller.adState = 0
            controller.release()
        }
    }

    /**
     * State shared by all instances: the single active presentation, its pending task, and the
     * time the last interstitial closed.
     */
    private companion object {
        var active: InterstitialAdContent? = null
        var pendingTask: RefreshJob? = null
        val lastShownTime = AtomicLong(0L)
    }
}
