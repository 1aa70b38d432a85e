/*
 * Wraps a JSON configuration with strict typed getters: an absent key, an empty string or a zero
 * number all throw MissingValueException instead of returning a default. The banner, interstitial
 * and reward getters only add a key prefix, so getBannerValue("id") reads "banner_id".
 */
package com.velvovik.mediation

import errors.MissingValueException
import org.json.JSONObject

class MediationConfig(json: String) : JSONObject(json) {

    fun getBannerValue(key: String): String {
        return getString("banner_$key")
    }
    fun getInterstitialValue(key: String): String {
        return getString("inter_$key")
    }
    fun getRewardValue(key: String): String {
        return getString("reward_$key")
    }

    override fun getString(key: String): String {
        val value = optString(key)
        if (value.isEmpty()) {
            throw MissingValueException(key)
        }
        return value
    }

    /**
     * A null key returns null here without reaching the superclass lookup.
     */
    override fun opt(key: String?): Any? {
        return if (key == null) null else super.opt(key)
    }

    /**
     * A stored 0 cannot be told apart from an absent key, so both throw.
     */
    override fun getLong(key: String): Long {
        val value = optLong(key, 0L)
        if (value == 0L) {
            throw MissingValueException(key)
        }
        return value
    }

    override fun getInt(key: String): Int {
        val value = optInt(key, 0)
        if (value == 0) {
            throw MissingValueException(key)
        }
        return value
    }
    }
