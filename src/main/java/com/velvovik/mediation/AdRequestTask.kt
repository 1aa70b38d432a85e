/*
 * Packages one deferred call as a Runnable. Each constructor records which of two calls run() will
 * make and stores that call's arguments in shared untyped fields. run() then casts those fields
 * back to the types its constructor accepted.
 */
package com.velvovik.mediation

import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.da
import com.inmobi.media.s9_2

import utils.DeviceMemoryCache

class AdRequestTask : Runnable {

    private val mode: Int
    private val target: Any?
    private val payload: Any?

    private val code: Int

    /**
     * Both constructors store their bid argument here, and run() passes it last in either mode.
     */
    private val extra: Int

    constructor(
            ad: FullscreenAdBase,
            message: String?,
            code: Int,
            bid: Int) {
        mode = MODE_BID
        target = ad
        payload = message
        this.code = code
        extra = bid
    }

    constructor(
            config: AdConfig.OmidConfig?,
            code: Int,
            data: s9_2?,
            bid: Int) {
        mode = MODE_BIDDING
        target = config
        this.code = code
        payload = data
        extra = bid
    }

    override fun run() {
        when (mode) {
            MODE_BID -> {
                val ad = target as FullscreenAdBase
                // A null message is replaced by DeviceMemoryCache.rawError(code), so the failure
                // code supplies the text when no message was given.
                ad.onRequestFailed(
                    payload as String? ?: DeviceMemoryCache.rawError(code),
                    code,
                    extra
                )
            }
            MODE_BIDDING -> {
                // Forwards config, code, data and bid to da.a in the same order the second
                // constructor received them.
                da.a(
                    target as AdConfig.OmidConfig?,
                    code,
                    payload as s9_2?,
                    extra
                )
            }
        }
    }

    companion object {
        private const val MODE_BID = 0
        private const val MODE_BIDDING = 1
    }
}
