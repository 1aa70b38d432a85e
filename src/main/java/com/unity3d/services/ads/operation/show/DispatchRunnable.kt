/*
 * Runs one of many deferred actions chosen by an integer op code, so a single Runnable type can
 * stand in for many small ones when posted. The two payload slots are cast to whatever the chosen
 * case expects; a mismatch throws ClassCastException when the runnable runs, not when it is built.
 * Most cases forward both values to one static method, while a few carry their own logic: a
 * randomized delayed post, timer rescheduling, digest-based skipping of repeat payloads, bounded
 * retries, and calls wrapped in CrashShield guards that return early while the guarded class is
 * marked as crashing and hand any throwable to CrashShield.handleThrowable.
 */
package com.unity3d.services.ads.operation.show

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.appcompat.app.m_2
import androidx.profileinstaller.ProfileInstallerInitializer

import auth.AccessTokens

import com.facebook.AccessToken
import com.facebook.appevents.e_2
import com.facebook.internal.H_2
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.controllers.a_2
import com.inmobi.media.i8_2
import com.inmobi.media.zc
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ads.UnityAds
import com.unity3d.services.store.core.api.Store
import com.vungle.ads.N_2
import com.vungle.ads.Q_2
import com.vungle.ads.S_2
import com.vungle.ads.a0_2
import com.vungle.ads.internal.Y_2
import com.vungle.ads.internal.load.j_2
import com.vungle.ads.internal.network.l_2
import com.vungle.ads.internal.ui.o_2
import com.vungle.ads.l1_2
import com.vungle.ads.m0_2
import com.vungle.ads.s0_2

import conversions.ConversionsEventType
import conversions.ConversionsSender
import conversions.ConversionsTasks

import dispatch.PayloadDispatcher

import events.EventLists
import events.EventLogDispatcher
import events.IndexingScheduler

import handler.HandlerFactory

import info.PlatformInfo

import purchases.PurchaseHistoryClient

import retry.RetryQueue

import shield.CrashShield

import text.CharsetConstants

import java.io.Serializable
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

/**
 * Codes 0 through 28 each have their own case; any other value falls to the else branch, which
 * reads the slots as a PayloadDispatcher and a Serializable.
 */
class DispatchRunnable(val opCode: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        // Fetched before the switch but used only by case 15.
        val self = ConversionsSender.INSTANCE
        val arg2 = second
        val arg1 = first
        when (opCode) {
            0 -> ShowOperationState.d(arg1 as ShowOperationState, arg2 as UnityAds.UnityAdsShowCompletionState)
            17 -> a_2.a(arg1 as a_2, arg2 as zc)
            9 -> o_2.b(arg1 as o_2, arg2 as WebView)
            28 -> {
                // Either way the handler posts on the main looper; on API 28 and later it comes
                // from HandlerFactory.create instead of the plain constructor.
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) HandlerFactory.create(Looper.getMainLooper()) else Handler(Looper.getMainLooper())
                // nextInt(1000) yields 0-999, so m_2 runs after 5000 to 5999 ms; only the second
                // slot, a Context, is read in this case.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(m_2(arg2 as Context, 2), (nextInt + 5000).toLong())
            }
            27 -> Store.a(arg1 as Int, arg2 as String)
            16 -> a_2.a(arg1 as Context, arg2 as a_2)
            18 -> a_2.a(arg1 as a_2, arg2 as JSONObject)
            8 -> com.vungle.ads.internal.platform.b_2.a(arg1 as com.vungle.ads.internal.platform.b_2, arg2 as PlatformInfo)
            2 -> Q_2.b(arg1 as S_2, arg2 as l1_2)
            3 -> m0_2.c(arg1 as s0_2, arg2 as l1_2)
            12 -> {
                val scheduler = arg1 as IndexingScheduler
                val task = arg2 as TimerTask
                if (CrashShield.isCrashing(IndexingScheduler::class.java)) return
                try {
                    try {
                        // The running timer is cancelled so rescheduling replaces it instead of
                        // adding a second timer firing the same task.
                        val timer = scheduler.timer
                        if (timer != null) {
                            timer.cancel()
                        }
                        // Clearing the stored digest lets case 13 send the next payload even if it
                        // matches the last one.
                        scheduler.previousDigest = null
                        val newTimer = Timer()
                        // Runs task at once and then every 1000 ms; the new timer is stored only
                        // after scheduling succeeds.
                        newTimer.scheduleAtFixedRate(task, 0L, 1000L)
                        scheduler.timer = newTimer
                    } catch (e: Exception) {
                        Log.e(IndexingScheduler.TAG, "Error scheduling indexing job", e)
                    }
                } catch (e: Throwable) {
                    CrashShield.handleThrowable(IndexingScheduler::class.java, e)
                }
            }
            19 -> a_2.e.a(arg1 as i8_2, arg2 as a_2)
            7 -> l_2.a(arg1 as l_2, arg2 as String)
            13 -> {
                val payload = arg1 as String
                val scheduler = arg2 as IndexingScheduler
                if (CrashShield.isCrashing(IndexingScheduler::class.java)) return
                try {
                    val bytes = payload.toByteArray(CharsetConstants.DEFAULT)
                    val digest = H_2.w("MD5", bytes)
                    val date = AccessToken.n
                    val token = AccessTokens.current()
                    // A request is sent when no digest was produced or it differs from
                    // previousDigest, so a payload whose digest equals the stored one is skipped.
                    if (digest == null || !digest.equals(scheduler.previousDigest)) {
                        val tag = IndexingScheduler.TAG
                        scheduler.sendRequest(androidx.appcompat.app.a_2.d(payload, token, com.facebook.o_2.b()), digest)
                    }
                } catch (e: Throwable) {
                    CrashShield.handleThrowable(IndexingScheduler::class.java, e)
                }
            }
            23 -> com.inmobi.ads.controllers.e_2.q(arg1 as com.inmobi.ads.controllers.e_2, arg2 as ByteArray)
            10 -> {
                val items = arg2 as List<*>
                val code = arg1 as Int
                val handledCodes = RetryQueue.handledCodes
                // Codes already handled or not listed as retryable change nothing, and their items
                // are dropped.
                if (code in handledCodes || code !in RetryQueue.retryCodes) {
                } else if (RetryQueue.attempts >= 5) {
                    RetryQueue.queue().clear()
                    RetryQueue.attempts = 0
                } else {
                    @Suppress("UNCHECKED_CAST")
                    RetryQueue.queue().addAll(0, items as Collection<Nothing>)
                    RetryQueue.attempts++
                }
            }
            26 -> LevelPlayNativeAd.e(arg1 as LevelPlayNativeAd, arg2 as IronSourceError)
            1 -> N_2.a(arg1 as N_2, arg2 as l1_2)
            4 -> Y_2.d(arg1 as Y_2, arg2 as a0_2)
            5 -> Y_2.a(arg1 as a0_2, arg2 as l1_2)
            6 -> j_2.a(arg1 as j_2, arg2 as com.vungle.ads.internal.load.a_2)
            15 -> {
                val str2 = arg1 as String
                val event = arg2 as e_2
                if (CrashShield.isCrashing(ConversionsTasks::class.java)) return
                // The guards nest: a failure inside send is handled under ConversionsSender and
                // never reaches this catch, while a failure building the list is reported under
                // ConversionsTasks.
                try {
                    val collection = EventLists.of(event)
                    if (CrashShield.isCrashing(ConversionsSender::class.java)) return
                    try {
                        self.send(ConversionsEventType.CUSTOM_APP_EVENTS, str2, collection)
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(ConversionsSender::class.java, e)
                    }
                } catch (e: Throwable) {
                    CrashShield.handleThrowable(ConversionsTasks::class.java, e)
                }
            }
            11 -> {
                val eventName = arg1 as String
                val parameters = arg2 as Bundle
                if (CrashShield.isCrashing(EventLogDispatcher::class.java)) return
                try {
                    val context = com.facebook.o_2.a()
                    // Passes eventName and parameters to d on a new com.facebook.appevents.l_2
                    // built from the context that com.facebook.o_2.a() returns and null.
                    com.facebook.appevents.l_2(context, null).d(eventName, parameters)
                } catch (e: Throwable) {
                    CrashShield.handleThrowable(EventLogDispatcher::class.java, e)
                }
            }
            25 -> com.inmobi.ads.controllers.e_2.j(arg1 as com.inmobi.ads.controllers.e_2, arg2 as String)
            21 -> com.inmobi.ads.controllers.e_2.n(arg1 as com.inmobi.ads.controllers.e_2, arg2 as AdMetaInfo)
            24 -> com.inmobi.ads.controllers.e_2.v(arg1 as com.inmobi.ads.controllers.e_2, arg2 as com.inmobi.ads.banner.a_2)
            22 -> com.inmobi.ads.controllers.e_2.s(arg1 as com.inmobi.ads.controllers.e_2, arg2 as zc)
            20 -> com.inmobi.ads.controllers.b_2.a(arg1 as com.inmobi.ads.controllers.b_2, arg2 as RelativeLayout)
            14 -> {
                val client = arg1 as PurchaseHistoryClient
                val runnable = arg2 as Runnable
                if (CrashShield.isCrashing(PurchaseHistoryClient::class.java)) return
                try {
                    // fetchDetails receives a fresh ArrayList copy of purchaseIds, so later
                    // changes to the client's list do not alter the ids already passed; runnable
                    // goes through unchanged.
                    client.fetchDetails(ArrayList(client.purchaseIds), runnable)
                } catch (e: Throwable) {
                    CrashShield.handleThrowable(PurchaseHistoryClient::class.java, e)
                }
            }
            else -> PayloadDispatcher.deliver(arg1 as PayloadDispatcher, arg2 as Serializable)
        }
    }
}
