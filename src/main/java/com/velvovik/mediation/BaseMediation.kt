/*
 * Defines the base for a network adapter: subclasses supply version checks, initMain and ad
 * factories, while the base routes shared services and runs an initialization state machine.
 * initialize() moves the network into state 2, queues listeners and calls runInitialize(). That
 * call may park the network in 71 while it is locked, post an InitTask timeout check after 15000,
 * or post a retry after 2000 when no Activity is available. The subclass reports the outcome
 * through onInitialized(), which applies the state change on the background executor and notifies
 * every queued listener.
 */
package com.velvovik.mediation

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log

import com.velvovik.internal.mediation.AdapterNetworkInfo
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.bidding.BiddingMediationAgent
import com.velvovik.sdk.base.MainThreadExecutor

import errors.UnknownAdTypeException

import ads.AdSize
import ads.AdSettings
import ads.MediationManager

import config.CasSdkConfig

import utils.DeviceMemoryCache

import org.json.JSONException

import kotlin.reflect.KClass

abstract class BaseMediation(val net: String){

    var appID = ""

    abstract fun initMain()

    open fun initMainFromSecondProcess(context: Context) {}

    abstract val requiredVersion: String

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    abstract fun getVersionAndVerify(): String

    open val verifyError: String?
        get() = null

    abstract val adapterVersion: String

    open fun getIntegrationError(context: Context): String? {
        return null
    }

    open val networkClass: KClass<*>
        get() = BaseMediation::class

    /**
     * Flags of the bidding support for this network.
     */
    open fun supportBidding(): Int {
        return 1031
    }

    open val isWaterfallAllowedWithBidding: Boolean
        get() = false

    open val isEarlyInit: Boolean
        get() = false

    /**
     * True only in state 0. onInitialized, skipInitialize and a repeated initialize set that
     * state; every other state counts as not initialized.
     */
    open val isInitialized: Boolean
        get() = state == 0

    internal val adTypeECPM = FloatArray(3)

    /**
     * Each ad-type factory throws UnknownAdTypeException unless overridden, so a subclass supports
     * only the formats it overrides; initAppOpenAd and initBidding return null instead.
     */
    @Throws(JSONException::class)
    open fun initBanner(info: MediationSettings, size: AdSize): AdBase {
        throw UnknownAdTypeException()
    }

    @Throws(JSONException::class)
    open fun initInterstitial(info: MediationSettings): FullscreenAdBase {
        throw UnknownAdTypeException()
    }

    @Throws(JSONException::class)
    open fun initRewarded(info: MediationSettings): FullscreenAdBase {
        throw UnknownAdTypeException()
    }

    open fun initAppOpenAd(settings: String, manager: MediationManager): AppOpenAd? {
        return null
    }

    @Throws(JSONException::class)
    open fun initBidding(mask: Int, info: MediationSettings, size: AdSize?): BiddingMediationAgent? {
        return null
    }

    // region Services and Extension Api

    open fun connectToOwnMediation(unit: BiddingMediationAgent) {}

    open fun onDebugModeChanged(enabled: Boolean) {}

    open fun onMuteAdSoundsChanged(mute: Boolean) {}

    open fun onUserPrivacyChanged(privacy: PrivacySettings) {}

    @Throws(JSONException::class)
    open fun prepareSettings(info: MediationSettings) {}

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun getConstValue(className: String, constName: String): String {
        // A class that cannot be found yields an empty string and a field holding null also yields
        // an empty string, while a missing field throws NoSuchFieldException.
        val clazz = DeviceMemoryCache.findClass(className) ?: return ""
        return clazz.getDeclaredField(constName)?.get(null)?.toString() ?: ""
    }

    val contextService: ContextService
        get() = AdServices.contextService

    fun getMetaData(key: String): String? {
        return try {
            // A non-String value fails the cast, is logged and comes back as null, the same result
            // as an absent key.
            AdServices.metaData[key] as String?
        } catch (e: Throwable) {
            Log.e("CAS.AI", "Get CAS Metadata: ${e.javaClass.name}", e)
            null
        }
    }

    val privacySettings: PrivacySettings
        get() = AdServices.privacySettings

    val userID: String?
        get() = AdServices.userID

    fun getRemoteField(field: Int, format: AdSize?, m: Boolean, ekpm: Boolean): String {
        return AdapterNetworkInfo()
                .buildField("rtb", field, format, m, ekpm)
    }

    val settings: AdSettings
        get() = CasSdkConfig.settings

    fun log(message: String) {
        // Debug lines print only in debug mode, while warning() below always prints.
        if (AdServices.isDebugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "In [$net] $message")
        }
    }

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "In [$net] $message")
    }

    val isDemoAdMode: Boolean
        get() = AdServices.isDemoAdMode()
    // endregion


    // region Skip Initialize Logic

    // 0 initialized, 1 not initialized, 2 initializing, 40 canceled by time out,
    // 52 failed, 71 delayed by a locked network
    internal var state = 1

    /**
     * Holds the reason for states 52, 40 and 71. It is cleared when a run starts or succeeds from
     * state 2; the update path in onInitialized leaves it unchanged.
     */
    internal var errorMessage: String? = null

    /**
     * Called when the network is migrated to another mediation.
     * By default, this method applies the current privacy settings.
     */
    open fun migrateToMediation(network: String, flags: Int, info: MediationSettings) {
        onUserPrivacyChanged(privacySettings)
    }

    fun onInitialized(error: String? = null, afterDelay: Int = 10) {
        // The state change runs later on the background executor, so right after this call returns
        // the state still reads as before.
        MainThreadExecutor.postOnBackgroundDelayed(afterDelay) {
            // An error wins in any state. With no error, a network still in 2 logs Success, while
            // any other state, such as 40 after a timeout or 71, is promoted to 0 as an Update.
            if (error != null) {
                state = 52
                errorMessage = error

                val message = "Failed Initialization [$net] reason: $error"
                Log.e("CAS.AI", message)
            } else if (state == 2) {
                if (AdServices.isDebugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "Initialization [$net] Success")
                }

                state = 0
                errorMessage = null
            } else {
                if (AdServices.isDebugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "Initialization [$net] Update")
                }

                state = 0
            }

            // Listeners stay registered after this path, so a later onInitialized call notifies
            // them again.
            notifyInitialized()
        }
    }

    /**
     * Created on first registration, and duplicates are skipped with contains. The list is dropped
     * only when runInitialize catches a throwable.
     */
    private var listeners: ArrayList<MediationInitListener>? = null

    internal fun initialize(listener: MediationInitListener? = null) {
        if (isInitialized) {
            state = 0
            errorMessage = null
            listener?.onMediationInitialized(this)
            return
        }
        when (state) {
            // A run is already under way, so the listener is only queued to hear the outcome.
            2 -> {
                if (listener != null) {
                    val listeners = this.listeners
                    if (listeners != null) {
                        if (!listeners.contains(listener)) {
                            listeners += listener
                        }
                    } else this.listeners = arrayListOf(listener)
                }
            }
            // Failed or timed-out networks answer at once and are not retried here; a 52 must
            // first be restored to 1 by InitTask.
            52, 40 -> {
                listener?.onMediationInitialized(this)
            }
            else -> {
                // States 1 and 71 land here. If verification fails, state becomes 52 and the
                // listener is neither queued nor notified.
                if (validateBeforeInit()) {
                    if (listener != null) {
                        val listeners = this.listeners
                        if (listeners != null) {
                            if (!listeners.contains(listener)) {
                                listeners += listener
                            }
                        } else this.listeners = arrayListOf(listener)
                    }

                    // State must be 2 before the call, because runInitialize returns at once for
                    // any state other than 2 or 71.
                    state = 2
                    runInitialize()
                }
            }
        }
    }

    fun skipInitialize() {
        // Only an untouched network can be marked initialized this way; a running, failed or
        // delayed one keeps its state.
        if (state == 1) {
            state = 0
        }
    }

    private fun notifyInitialized() {
        listeners?.forEach { it.onMediationInitialized(this) }
    }

    fun lockInitializeNetwork(network: String) {
        // Appending does not check for duplicates, and unlock removes one occurrence, so a name
        // locked twice needs two unlocks.
        val locks = AdServices.networkLocks
        val currentLocks = locks.lockedNetworks
        if (currentLocks == null) {
            locks.lockedNetworks = arrayListOf(network)
        } else {
            currentLocks += network
        }
    }

    fun unlockInitializeNetwork(network: String) {
        val locks = AdServices.networkLocks
        val currentLocks = locks.lockedNetworks
        currentLocks?.remove(network)

        // Only the network registered under this name is resumed, and only if runInitialize parked
        // it in 71.
        val another = locks.networks[network]
        if (another != null && another.state == 71) {
            another.runInitialize()
        }
    }

    internal fun runInitialize() {
        if (state != 2 && state != 71) {
            return
        }
        // While net is in the locked list, the network moves to 71 and listeners are told now, yet
        // they stay queued for the resumed run.
        AdServices.networkLocks.lockedNetworks?.let { locked ->
            if (locked.contains(net)) {
                if (AdServices.isDebugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "Initialization [$net] Delayed init cause by locked another network")
                }

                state = 71
                errorMessage = "Delayed init cause by locked another network"
                notifyInitialized()
                return
            }
        }

        errorMessage = null

        if (AdServices.isDebugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "Initialization [$net] Begin")
        }
        try {
            initMain()

            // A timeout check is posted only while state is still 2, so a run resumed from 71
            // schedules none.
            if (!isInitialized && state == 2) {
                MainThreadExecutor.postOnBackgroundDelayed(15000, InitTask(0, this))
            }
        } catch (e: ActivityNotFoundException) {
            if (AdServices.isDebugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Initialization [$net] Delayed to wait Activity")
            }

            val task = InitTask(1, this)
            if (!AdServices.isRunnableQueued(task)) {
                MainThreadExecutor.postOnBackgroundDelayed(2000, task)
            }
        } catch (e: Throwable) {
            state = 52
            // Missing SDK classes give the short message "SDK Not Found" without a stack trace.
            // Any other throwable is logged, and its message, possibly null, is stored.
            val message =
                    if (e is NoClassDefFoundError || e is ClassNotFoundException) {
                        "SDK Not Found"
                    } else {
                        Log.e("CAS.AI", "Initialization [$net] failed: ${e.javaClass.name}", e)
                        e.message
                    }

            errorMessage = message
            notifyInitialized()
            // Listeners are notified once and then dropped, so callers must register again after a
            // restore.
            listeners = null
        }
    }

    internal fun validateBeforeInit(): Boolean {
        // A getter that throws counts as a failed verification, with the throwable's string as the
        // message.
        val verifyError = try {
            this.verifyError
        } catch (e: Throwable) {
            e.toString()
        }
        if (!verifyError.isNullOrEmpty()) {
            Log.println(Log.ERROR, "CAS.AI", "Initialization [$net] Verification failed: $verifyError")
            state = 52
            errorMessage = verifyError
            return false
        }
        return true
    }

    val isAvoidAndroid8ANRAllowed: Boolean
        get() = AdServices.flags and 1 != 1

    open fun onInitializeTimeout() {
        // A later onInitialized call without an error still promotes this 40 to 0.
        state = 40
        errorMessage = "canceled by time out"

        Log.println(Log.ERROR, "CAS.AI", "Initialization [$net] canceled by time out")
        notifyInitialized()
    }
    // endregion
}
