/*
 * Tracks one mediated ad placement through a numeric state code and one time stamp, which together
 * decide whether it may be requested. beginRequest marks it loading. Failures pass through
 * onRequestFailed into setErrorDelay, which picks an error state and may move the time stamp into
 * the future as a penalty. toggleIgnoreMode switches to and from the ignored variants of the
 * states and notifies the weakly held manager.
 */
package com.velvovik.mediation

import ads.AdData
import ads.AdSettings
import ads.AdType
import util.ManagerHolder
import config.SdkConfig
import com.velvovik.internal.mediation.AdapterNetworkInfo
import com.velvovik.internal.mediation.MediationManager
import com.velvovik.internal.services.AdServices
import org.json.JSONException
import timing.LoadingTime
import java.lang.ref.WeakReference
import kotlin.math.min

abstract class MediationPlacement(
    placementId: String,
    var networkInfo: MediationSettings
) : AdData {

    var placementId: String = placementId

    private val managerHolder = ManagerHolder(null)
    /**
     * Backoff step for negative delays. It grows after each use and returns to this starting value
     * after any positive delay.
     */
    private var retryDelay = LoadingTime.getMaxLoadingTime(SdkConfig.settings)

    final override var creativeIdentifier: String? = null
    /**
     * Holds the request start after beginRequest, a future time after a penalty, and 0 after a
     * reset.
     */
    private var lastRequestTime: Long = 0
    var statusCode: Int = STATE_IDLE
        internal set
    var error: String = ""
    final override var priceAccuracy = 0

    open val placementKey: String
        get() = placementId

    override val identifier: String
        get() = placementId

    override val network: String
        get() = (networkInfo as AdapterNetworkInfo).name

    /**
     * Codes below STATE_ERROR_TIMEOUT (40) allow a request once any penalty has passed. Timeout,
     * price floor, not supported, init and the ignored codes block it.
     */
    internal open val isRequestAllowed: Boolean
        get() = statusCode < STATE_ERROR_TIMEOUT && lastRequestTime < System.currentTimeMillis()

    internal val lastResponseTime: Long
        get() {
            val lastTime = lastRequestTime
            return if (lastTime > 0) System.currentTimeMillis() - lastTime else 0
        }

    fun getPenaltyTimeLeft(): Int {
        // Milliseconds until the penalty ends, or -1 when no time is stored or it has already
        // passed.
        lastRequestTime.takeIf { it > 0 }?.let { lastTime ->
            val rest = lastTime - System.currentTimeMillis()
            if (rest >= 0) return rest.toInt()
        }
        return -1
    }

    override val adType: AdType
        get() = manager?.adType ?: AdType.None

    /**
     * Scales the total down by a million, so 2_500_000 reads as 2.5.
     */
    val lifetimeRevenue: Double
        get() = AdServices.lifetimeRevenue / 1_000_000.0

    val impressionDepth: Int
        get() = AdServices.impressionDepth
    val userID: String
        get() = AdServices.userID
    val contextService: ContextService
        get() = AdServices.contextService
    val isDemo: Boolean
        get() = AdServices.isDemoMode()
    val adSettings: AdSettings
        get() = SdkConfig.settings
    val privacySettings: PrivacySettings
        get() = AdServices.privacySettings

    /**
     * Held only through a WeakReference, so it yields null once the manager is cleared or
     * collected.
     */
    internal var manager: MediationManager?
        get() = managerHolder.reference?.get() as MediationManager?
        set(value) {
            managerHolder.reference = if (value != null) WeakReference(value) else null
        }

    @Throws(JSONException::class)
    open fun beginRequest() {
        error = ""
        statusCode = STATE_LOADING
        lastRequestTime = System.currentTimeMillis()
    }

    /**
     * A delay of 0 resets to idle and clears the time, so a request is allowed at once. A negative
     * delay applies the growing backoff, and a positive one is a fixed penalty. STATE_IGNORED
     * keeps its code, and on reset it also keeps its message.
     */
    internal open fun setErrorDelay(message: String, stateCode: Int, delay: Int) {
        if (delay == 0) {
            if (statusCode != STATE_IGNORED) {
                error = message
                statusCode = STATE_IDLE
            }
            lastRequestTime = 0
            return
        }
        error = message
        if (statusCode != STATE_IGNORED) {
            statusCode = stateCode
        }
        if (delay < 0) {
            val nextDelay = retryDelay
            lastRequestTime = System.currentTimeMillis() + nextDelay
            // Each use adds a third, capped at 500_000: starting from 30_000, the next delays are
            // 40_000 then 53_333.
            retryDelay = min(nextDelay + nextDelay / 3, 500_000)
        } else {
            lastRequestTime = System.currentTimeMillis() + delay
            retryDelay = LoadingTime.getMaxLoadingTime(SdkConfig.settings)
        }
    }

    internal open fun onRequestTimeout() {
        if (statusCode != STATE_IGNORED)
            // This code blocks isRequestAllowed until another call changes the status.
            statusCode = STATE_ERROR_TIMEOUT
    }

    open fun onRequestFailed(message: String, code: Int, penaltyMillis: Int) {
        when (code) {
            1001 -> {
                setErrorDelay(message, STATE_IDLE, 0)
            }
            2 -> {
                setErrorDelay(message, STATE_ERROR_NO_INTERNET, 10_000)
            }
            6 -> {
                setErrorDelay(message, STATE_ERROR_INVALID, 500_000)
            }
            1004 -> {
                setErrorDelay(message, STATE_ERROR_CAPPING, 500_000)
            }
            else -> {
                // Other codes up to 6 add to STATE_ERROR_ADMOB, so 3 gives STATE_ERROR_NO_FILL
                // (33). Larger codes fall back to STATE_ERROR_ADMOB, and the sign of the caller's
                // penalty then chooses reset, backoff or fixed delay.
                val error: Int = if (code <= 6) STATE_ERROR_ADMOB + code
                else STATE_ERROR_ADMOB
                setErrorDelay(message, error, penaltyMillis)
            }
        }
    }

    /**
     * Idle, loading and error states fall to the else branch. Leaving STATE_IDLE_IGNORED goes
     * through setErrorDelay, which clears the error and the stored time.
     */
    open fun toggleIgnoreMode() {
        when (statusCode) {
            STATE_PENDING -> statusCode = STATE_IGNORED
            STATE_LOADED -> statusCode = STATE_LOADED_IGNORED
            STATE_IGNORED -> statusCode = STATE_PENDING
            STATE_IDLE_IGNORED -> setErrorDelay("", STATE_IDLE, 0)
            STATE_LOADED_IGNORED -> statusCode = STATE_LOADED
            else -> statusCode = STATE_IDLE_IGNORED
        }
        manager?.onStatusChanged(this)
    }

    /**
     * Only STATE_LOADED returns to idle; STATE_LOADED_IGNORED keeps its code.
     */
    open fun disposeAd() {
        creativeIdentifier = null
        if (statusCode == STATE_LOADED) statusCode = STATE_IDLE
    }

    /**
     * Empty when no adapter matches the network or the lookup throws.
     */
    val versionInfo: String
        get() {
            var veersion: String = ""
            try {
                AdServices.adapters.find(network)?.adapterVersion?.let {
                    veersion = it
                }
            } catch (error: Throwable) {
            }
            return veersion
        }

    /**
     * Idle, loaded and unlabelled codes such as 31 give an empty string.
     */
    val status: String
        get() = when (statusCode) {
            STATE_PENDING -> "Pending"
            STATE_LOADING -> "Loading"
            STATE_ERROR_ADMOB -> "Internal error"
            STATE_ERROR_NO_INTERNET -> "No internet connection detected"
            STATE_ERROR_NO_FILL -> "No Fill"
            STATE_ERROR_TIMEOUT -> "Timeout"
            STATE_ERROR_PRICE_FLOOR -> "Below Floor"
            STATE_ERROR_CAPPING -> "Reached cap for user"
            STATE_ERROR_INVALID -> "Invalid configuration"
            STATE_ERROR_NOT_SUPPORTED -> "Not supported"
            STATE_ERROR_INIT -> "Init failed"
            STATE_IGNORED, STATE_LOADED_IGNORED,
            STATE_IDLE_IGNORED -> "Ignored"
            else -> ""
        }

    /**
     * Order matters: isRequestAllowed compares codes against STATE_ERROR_TIMEOUT, so errors from
     * 30 to 36 differ from 40 and above.
     */
    companion object {
        const val STATE_IDLE = 0
        const val STATE_PENDING = 1
        const val STATE_LOADING = 2
        const val STATE_LOADED = 3
        const val STATE_IGNORED = 71
        const val STATE_IDLE_IGNORED = 72
        const val STATE_LOADED_IGNORED = 73
        const val STATE_ERROR = 30
        const val STATE_ERROR_ADMOB = STATE_ERROR
        const val STATE_ERROR_NO_INTERNET = STATE_ERROR + 2
        const val STATE_ERROR_NO_FILL = STATE_ERROR + 3
        const val STATE_ERROR_TIMEOUT = STATE_ERROR + 10
        const val STATE_ERROR_PRICE_FLOOR = STATE_ERROR + 11
        const val STATE_ERROR_CAPPING = STATE_ERROR + 5
        const val STATE_ERROR_INVALID = STATE_ERROR + 6
        const val STATE_ERROR_NOT_SUPPORTED = STATE_ERROR + 21
        const val STATE_ERROR_INIT = STATE_ERROR + 22
    }
}
