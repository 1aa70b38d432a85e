/*
 * Runs one callback on a stored target with an integer code, with the branch chosen by kind, so a
 * single Runnable type can be posted for many receivers. Kind 1 turns audio focus changes into
 * play-when-ready updates on a player and focus-state changes on its manager. Kind 5 maps a
 * consent result code to two stored privacy values, writes them to shared preferences and reports
 * the final code back to the target. The remaining kinds cast the target and pass the code to a
 * static helper.
 */
package tasks

import android.content.Context
import android.media.AudioManager
import android.view.View
import cache.DeviceMemoryCache
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.velvovik.internal.consent.b_2
import com.velvovik.internal.services.d_2
import com.velvovik.internal.services.n_2
import com.google.android.material.sidesheet.SideSheetBehavior
import com.inmobi.media.d6_2
import com.inmobi.media.g6_2
import com.inmobi.media.j1_2
import helpers.ComposeNodeHelper
import logging.LogUtils
import playback.FocusChangeHandler
import java.lang.ref.WeakReference

/**
 * Runs one of several callbacks, chosen by [kind], on [target] with [code].
 */
class CallbackRunnable : Runnable {
    /**
     * Each branch casts this to the type that branch expects, so pairing it with the wrong kind
     * throws ClassCastException.
     */
    val target: Any?
    val kind: Int
    val code: Int

    constructor(code: Int, target: Any?, kind: Int) {
        this.kind = kind
        this.code = code
        this.target = target
    }

    /**
     * Takes the same three values as the other constructor with target and code swapped, and
     * stores them into the same fields.
     */
    constructor(target: Any?, code: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.code = code
    }

    override fun run() {
        when (kind) {
            0 -> {
                run {
                    val callback = target as FontRetrievalCallback
                    callback.onFontRetrievalFailed(code)
                }
            }

            1 -> {
                run {
                    // Each focus branch skips the player update when the manager has no player
                    // control, but still changes the manager's state.
                    val manager = (target as FocusChangeHandler).focusManager
                    when (code) {
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                            // For a duckable loss, unless attributes exist with content type 1,
                            // the state becomes 3 and the player is not touched. Otherwise it is
                            // handled like a transient loss.
                            if (code != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                                val attributes = manager.audioAttributes
                                if (attributes == null || attributes.contentType != 1) {
                                    manager.setFocusState(3)
                                    // This return leaves run() entirely, so neither the player
                                    // update nor setFocusState(2) below takes place.
                                    return
                                }
                            }
                            val control = manager.playerControl
                            if (control != null) {
                                val player = control.player
                                val playWhenReady = player.playWhenReady()
                                // The first argument is 0 for a transient loss, -1 for a loss, and 1
                                // for a gain.
                                // The second argument is 2 when playWhenReady is set, else 1.
                                player.updatePlayWhenReady(
                                    0,
                                    if (playWhenReady) 2 else 1,
                                    playWhenReady
                                )
                            }
                            // Reached for a transient loss, and for a duckable loss whose
                            // attributes have content type 1, after the player has been told.
                            manager.setFocusState(2)
                        }

                        AudioManager.AUDIOFOCUS_LOSS -> {
                            val control = manager.playerControl
                            if (control != null) {
                                val player = control.player
                                val playWhenReady = player.playWhenReady()
                                player.updatePlayWhenReady(
                                    -1,
                                    if (playWhenReady) 2 else 1,
                                    playWhenReady
                                )
                            }
                            // On a permanent loss the manager gives up focus instead of recording
                            // a state, and the player is updated before that happens.
                            manager.abandonFocus()
                        }

                        // On gain the state is set before the player is told, and the second
                        // argument is 1 whatever playWhenReady is.
                        AudioManager.AUDIOFOCUS_GAIN -> {
                            manager.setFocusState(1)
                            val control = manager.playerControl
                            if (control != null) {
                                val player = control.player
                                player.updatePlayWhenReady(1, 1, player.playWhenReady())
                            }
                        }

                        else -> ComposeNodeHelper.logValue(
                            code,
                            "Unknown focus change type: ",
                            "AudioFocusManager"
                        )
                    }
                }
            }

            // Kinds 2 to 4, 6 to 8 and the default branch only cast the target and pass the code
            // to a static helper.
            2 -> {
                run {
                    com.applovin.impl.adview.a_2.r(target as com.applovin.impl.adview.a_2, code)
                }
            }

            3 -> {
                run {
                    com.applovin.impl.sdk.f_2.b(target as com.applovin.impl.sdk.f_2.a_2, code)
                }
            }

            4 -> {
                run {
                    MaxAdPlacer.a(target as MaxAdPlacer, code)
                }
            }

            5 -> {
                run {
                    val flow = target as b_2
                    // The a and b values chosen below are also written to preferences, where a 0
                    // removes the key instead of storing a number.
                    val ciPref = n_2.e
                    var resultMethod: Int = code

                    // Codes outside 1..4 are passed on unchanged without touching the stored privacy state
                    if (code in 1..4) {
                        when (code) {
                            1 -> {
                                ciPref.a = 1
                                ciPref.b = 2
                            }

                            2 -> {
                                ciPref.a = 2
                                ciPref.b = 1
                            }

                            3 -> {
                                // For code 3 both values come from shared-preference strings, and
                                // a missing key yields 0.
                                val consentString = androidx.appcompat.app.a_2.W()
                                    .getString("IABTCF_PurposeConsents", null)
                                val char = consentString?.getOrNull(0)
                                // Only the first character counts: '1' gives 1, any other
                                // character gives 2. For example, "0110" gives 2.
                                val value = if (char == null) 0 else if (char == '1') 1 else 2

                                val usPrivacy = androidx.appcompat.app.a_2.W()
                                    .getString("IABUSPrivacy_String", null)
                                val usChar = usPrivacy?.getOrNull(2)
                                // Only the third character counts: 'Y' gives 1, 'N' gives 2, and
                                // anything else gives 0, as does a string shorter than three
                                // characters. For example, "1YN-" gives 2.
                                val usValue = if (usChar == 'Y') 1 else if (usChar == 'N') 2 else 0

                                ciPref.a = value
                                ciPref.b = usValue
                            }

                            4 -> {
                                ciPref.a = 0
                                ciPref.b = 0
                            }
                        }

                        // The default 5 is returned when the key is absent, and any value other
                        // than 0 or 1 leaves e as null.
                        val gdprIab = androidx.appcompat.app.a_2.W().getInt("IABTCF_gdprApplies", 5)
                        ciPref.e = when (gdprIab) {
                            0 -> false
                            1 -> true
                            else -> null
                        }
                        // This records only whether the purpose-consent key exists, not what it
                        // contains.
                        ciPref.f = androidx.appcompat.app.a_2.W().contains("IABTCF_PurposeConsents")

                        // Persisting is skipped when no context is available. Any failure while
                        // editing is logged and not rethrown, so the result is still reported
                        // below.
                        val context = (n_2.h as d_2).a
                        if (context != null) {
                            try {
                                val prefs = context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
                                val editor = prefs.edit()
                                // A zero removes the key, so a later read finds no entry instead
                                // of 0.
                                if (ciPref.a == 0) {
                                    editor.remove("privacy_gdpr")
                                } else {
                                    editor.putInt("privacy_gdpr", ciPref.a)
                                }
                                if (ciPref.b == 0) {
                                    editor.remove("privacy_ccpa")
                                } else {
                                    editor.putInt("privacy_ccpa", ciPref.b)
                                }
                                // apply hands the write off and returns without waiting for it to
                                // finish.
                                editor.apply()
                            } catch (e: Throwable) {
                                LogUtils.logFailure(e, "Edit CAS Prefs failed: ", e)
                            }
                        }

                        // Every accepted code except 4 is reported as 3. For example, code 1
                        // stores a=1 and b=2 and then reports 3.
                        resultMethod = when (code) {
                            4 -> 4
                            else -> 3
                        }
                    }

                    // The target's c and d are set before its e callback runs, so that callback
                    // sees the final code.
                    flow.c = resultMethod
                    flow.d = false
                    flow.e(resultMethod)

                    // The cleanup below runs only when n_2.i() returns false.
                    if (!n_2.i()) {
                        DeviceMemoryCache.clear(n_2.x)
                        for (entry in n_2.v.entries) {
                            val manager = (entry.value as WeakReference<*>).get() as com.velvovik.internal.impl.i?
                        }
                    }
                }
            }

            6 -> {
                run {
                    d6_2.a(target as d6_2, code)
                }
            }

            7 -> {
                run {
                    g6_2.a(target as g6_2, code)
                }
            }

            8 -> {
                run {
                    com.inmobi.media.m_2.b(
                        code,
                        target as j1_2
                    )
                }
            }

            9 -> {
                run {
                    val sideSheet = target as SideSheetBehavior<*>
                    // The resize call is skipped when p yields no view.
                    val child = sideSheet.p.get() as View?
                    if (child != null) {
                        sideSheet.c(child, code, false)
                    }
                }
            }

            else -> {
                // Any kind not matched above lands here, including negative values and values
                // above 9.
                run {
                    com.inmobi.ads.controllers.c_2.A(target as com.inmobi.ads.controllers.c_2, code)
                }
            }
        }
    }
}
