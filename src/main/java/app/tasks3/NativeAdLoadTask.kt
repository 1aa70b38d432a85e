/*
 * Wraps one of many unrelated callbacks in a Runnable so it can be posted and run later. kind
 * picks a branch, and target, argument and extra are cast to whatever that branch needs, then
 * handed to player, work, login or ad-network calls. Nothing is checked at construction, so
 * whoever builds the task must pair each kind with matching objects, or run() throws
 * ClassCastException on the thread that runs it. Kinds 0 to 28 have their own branches, and any
 * other value falls into the last one. The four fields are vals, so running the same task twice
 * repeats the same call.
 */
package app.tasks3

import app.analytics.AnalyticsCollector
import app.analytics.AudioFormatChangedEvent
import app.analytics.VideoFormatChangedEvent
import app.collect.ImmutableList
import app.collect.ImmutableListBuilder
import app.concurrent.ListenableFuture
import app.decoder.DecoderReuseEvaluation
import app.drm.DrmEventDispatcher
import app.drm.DrmEventListener
import app.events.AudioEventDispatcher
import app.events.SourceEventForwarder
import app.events.VideoEventDispatcher
import app.logging.Logger
import app.math.Rounding
import app.messaging.IntentTaskService
import app.player.ExoPlayerImpl
import app.player.Format
import app.player.MediaPeriodQueue
import app.player.MediaSourceList
import app.player.PlayerComponentListener
import app.player.TimelinePeriod
import app.render.Util
import app.text.StringParsing
import app.tracking.MediaPeriodQueueTracker
import app.work.ErrorMapper
import app.work.ExecutionListener
import app.work.WorkProcessor
import app.work.WorkerWrapper
import com.applovin.sdk.AppLovinPostbackListener
import com.chartboost.sdk.ads.Ad
import com.chartboost.sdk.callbacks.AdCallback
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.gms.tasks.TaskCompletionSource
import com.yandex.mobile.ads.nativeads.NativeAd
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.ViewGroup
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.d6_2
import com.inmobi.media.f2_2
import com.inmobi.media.fb
import com.inmobi.media.h2_2
import com.inmobi.media.ib
import com.inmobi.media.o8_2
import com.inmobi.media.pd
import com.inmobi.media.qe
import com.inmobi.media.rc
import com.inmobi.media.tc
import com.inmobi.media.w6_2
import com.inmobi.media.w8_2
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.ironsource.cd
import com.ironsource.dj
import com.ironsource.e4_2
import com.ironsource.e6_2
import com.ironsource.kh
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.r3_2
import com.ironsource.`r3_2$c`
import com.ironsource.uf
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.concurrent.ExecutionException
import org.json.JSONObject

/**
 * Only some branches cast a slot to a nullable type (DecoderReuseEvaluation?, AdMetaInfo?,
 * BidResponsed?, String?); in every other cast a null slot makes run() fail.
 */
class NativeAdLoadTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val extra: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            // windowIndex and mediaPeriodId are read from the dispatcher when the task runs, not
            // when it is built, and are passed with the load data to the listener.
            0 -> {
                val dispatcher = target as MediaEventDispatcher
                (argument as MediaEventListener).onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, extra as MediaLoadData)
            }
            1 -> com.chartboost.sdk.impl.d_2.a(
                target as AdCallback,
                argument as Ad,
                extra as String
            )
            // Finishes a work item. reschedule starts as true, so if the future is interrupted or
            // fails with ExecutionException, listeners are told to reschedule.
            2 -> {
                val manager = target as WorkProcessor
                val future = argument as ListenableFuture<*>
                val task = extra as WorkerWrapper
                var reschedule = true
                try {
                    // get() blocks the running thread until the future is done.
                    reschedule = future.get() as Boolean
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                }
                synchronized(manager.lock) {
                    val workSpec = com.facebook.appevents.j_2.E(task.workSpec)
                    val workSpecId = workSpec.workSpecId
                    val currentTask = manager.getWorker(workSpecId)
                    // The identity check removes the entry only if it is still this exact wrapper,
                    // so a newer worker registered under the same id stays in place.
                    if (currentTask === task) {
                        manager.removeWorker(workSpecId)
                    }
                    androidx.work.Logger.d()
                        .a(
                            WorkProcessor.tag,
                            WorkProcessor::class.java.simpleName + " " + workSpecId
                                    + " executed; reschedule = $reschedule"
                        )
                    (manager.listeners as ArrayList<ExecutionListener>).forEach { p ->
                        p.onExecuted(workSpec, reschedule)
                    }
                }
            }
            // The format is stored on the player before the event is sent, so anything reading
            // player.videoFormat during the event sees the new format; the reuse evaluation may be
            // null.
            3 -> {
                val manager = target as VideoEventDispatcher
                val playerId = Util.sdkInt
                    val playerHolder = manager.listener as PlayerComponentListener
                    val player = playerHolder.player
                    player.videoFormat = argument as Format
                    val listeners = player.analyticsCollector
                    val eventTime = listeners.readingEventTime()
                    listeners.sendEvent(eventTime, 1017, VideoFormatChangedEvent(eventTime, argument, extra as DecoderReuseEvaluation?))

            }
            // The finally block completes the task with null even when handleIntent throws, so
            // anyone waiting on its result is released; the exception still leaves run().
            4 -> {
                val service = target as IntentTaskService
                val intent = argument as Intent
                val task = extra as TaskCompletionSource<Any?>

                try {
                    service.handleIntent(intent)
                } finally {
                    task.setResult(null)
                }
            }
            // Replaces the tracker's queue with a copy of the built list. If the list has at least
            // one element, the first becomes playingPeriod and extra becomes readingPeriod; if it
            // is empty, both keep their old values.
            5 -> {
                val adapter = target as MediaPeriodQueue
                val loadAdError = (argument as ImmutableListBuilder<*>).build()
                val store = adapter.analyticsCollector
                val adapterState = store.player
                val noticeSlot = store.queueTracker
                noticeSlot.queue = ImmutableList.copyOf(loadAdError)
                if (loadAdError.isNotEmpty()) {
                    noticeSlot.playingPeriod = loadAdError[0] as MediaPeriodId
                    noticeSlot.readingPeriod = extra as MediaPeriodId
                }
                // currentPeriod is only worked out when unset, from the player, the new queue,
                // playingPeriod and period, so an existing value survives a queue update.
                if (noticeSlot.currentPeriod == null) {
                    noticeSlot.currentPeriod = MediaPeriodQueueTracker.findCurrentPeriod(
                        adapterState,
                        noticeSlot.queue as ImmutableList<MediaPeriodId>,
                        noticeSlot.playingPeriod as MediaPeriodId?,
                        noticeSlot.period as TimelinePeriod?
                    )
                }
                // Runs last so the timelines are updated against the queue and periods set above.
                noticeSlot.updateTimelines((adapterState as ExoPlayerImpl).currentTimeline())
            }
            // The Pair carries the window index and the optional period id in one slot; they go in
            // the places where kind 0 passes windowIndex and mediaPeriodId.
            6 -> {
                val audio = ((target as SourceEventForwarder).sourceList as MediaSourceList).analyticsCollector as AnalyticsCollector
                val parameters = argument as Pair<*, *>
                audio.onDownstreamFormatChanged(parameters.first as Int, parameters.second as MediaPeriodId?, extra as MediaLoadData)
            }
            // Unpacks the Pair like kind 6, but forwards the exception as a DRM session manager
            // error.
            7 -> {
                val audio = ((target as SourceEventForwarder).sourceList as MediaSourceList).analyticsCollector as AnalyticsCollector
                val parameters = argument as Pair<*, *>
                audio.onDrmSessionManagerError(parameters.first as Int, parameters.second as MediaPeriodId?, extra as Exception)
            }
            // Follows the same pattern as kind 3 for audio, except that no format field is written
            // on the player.
            8 -> {
            val adapter = target as AudioEventDispatcher
                    val playerId = Util.sdkInt
                        val playerHolder = adapter.listener as PlayerComponentListener
                    val player = playerHolder.player
                        val listeners = player.analyticsCollector
                        val eventTime = listeners.readingEventTime()
                        listeners.sendEvent(
                            eventTime,
                            1009,
                            AudioFormatChangedEvent(
                                eventTime,
                                argument as Format,
                                extra as DecoderReuseEvaluation?
                            )
                        )

            }
            // Reads windowIndex and mediaPeriodId from the dispatcher at run time and passes the
            // exception to the DRM listener.
            9 -> {
                val holder = target as DrmEventDispatcher
                (argument as DrmEventListener).onDrmSessionManagerError(holder.windowIndex, holder.mediaPeriodId, extra as Exception)
            }
            10 -> {
                val channel = target as com.applovin.impl.sdk.network.b_2
                com.applovin.impl.sdk.network.b_2.f(
                    channel,
                    argument as com.applovin.impl.sdk.network.d_2,
                    extra as AppLovinPostbackListener
                )
            }
            // A non-null AdMetaInfo means success: the source name falls back to "InMobi" when
            // bidInfo has no adSourceName, and the bid is wrapped before onRequestSuccess. A null
            // one reports failure with the status message (an empty string if that is null), the
            // mapped status and -1.
            11 -> {
                val agent = target as com.velvovik.adapters.inmobi.f_2
                val status = extra as InMobiAdRequestStatus
                val meta = argument as AdMetaInfo?
                if (meta != null) {
                    agent.s = meta.bidInfo.optString("adSourceName", "InMobi")
                    agent.q = com.velvovik.mediation.bidding.b_2(
                        meta.bid
                    )
                    agent.onRequestSuccess()
                } else {
                    agent.onRequestFailed(
                        status.message ?: "",
                        com.velvovik.adapters.inmobi.h_2.a(status), -1
                    )
                }
            }
            // A null bid is a failure, with the message and code parsed from extra. A bid succeeds
            // only if its price parses as a Double and it has a bid token. Otherwise a loss notice
            // is sent and m gets the reason, e.g. price "abc" stops at the first check, while
            // "1.5" without a token stops at the second.
            12 -> {
                val agent = target as com.velvovik.adapters.mintegral.e_2
                    val bid = argument as BidResponsed?
                    if (bid == null) {
                        val error = ErrorMapper.parseError(extra as String?)
                        agent.onRequestFailed(
                            error.message as String,
                            ((error.code as Number).toInt()), -1
                        )

                    } else {
                        val priceRaw = bid.price
                            val priceDouble = StringParsing.toDoubleOrNull(priceRaw)
                            if (priceDouble == null) {
                                bid.sendLossNotice(agent.x, BidLossCode.bidPriceNotHighest())
                                agent.m("Price is empty or not Double: " + bid.price)
                            } else {
                                val token = bid.bidToken
                                if (token != null) {

                                    // The token, the wrapped bid and the raw bid are all stored
                                    // before onRequestSuccess is called.
                                    agent.u.setBidToken(token)
                                    agent.q = com.velvovik.mediation.bidding.b_2(
                                        bid.bidId,
                                        bid.cur,
                                        priceDouble
                                        , token,
                                        3
                                    )
                                    agent.w = bid
                                    agent.onRequestSuccess()
                                } else {

                                    bid.sendLossNotice(agent.x, BidLossCode.bidPriceNotHighest())
                                    agent.m("AdMarkup is empty with price: $priceDouble")
                                }
                            }

                    }

            }
            // Copies the native ad's assets into a new view model; the body is used only when
            // warning is null.
            13 -> {
                val nativeAd = target as NativeAd
                val context = argument as Context
                val loader = extra as com.velvovik.adapters.yandex.d_2
                val view = com.velvovik.adapters.yandex.c_2()

                view.q = nativeAd
                val assets = nativeAd.adAssets
                view.a = assets.title
                view.i = assets.sponsored
                view.j = assets.domain
                view.n = assets.age
                view.c = assets.callToAction
                view.k = assets.price
                view.b = assets.warning ?: assets.body

                // Icon and image become BitmapDrawables built with the context's resources; a
                // missing one leaves d or f unset.
                assets.icon?.let { image ->
                    view.d = BitmapDrawable(context.resources, image.bitmap)
                }

                assets.image?.let { image ->
                    view.f = BitmapDrawable(context.resources, image.bitmap)
                }

                val media = assets.media
                // With media, p is 300 divided by the aspect ratio and rounded, e.g. ratio 1.5
                // gives 200 and 0.75 gives 400.
                if (media != null) {
                    view.l = true
                    view.m = media.aspectRatio
                    view.p = Rounding.roundToInt(300f / view.m)
                } else {
                    view.p = 0
                    view.l = false
                    view.f?.let {
                        view.m = it.intrinsicWidth.toFloat() / it.intrinsicHeight
                    }

                }
                view.h = assets.rating?.toDouble()
                view.o = assets.reviewCount

                // The ad is rejected when p exceeds loader.size.b. Otherwise a view is built from
                // the loader and its size and stored in loader.view. Without media p is 0, so only
                // a negative b rejects it.
                if (view.p > loader.size.b) {
                    loader.onAdFailedToLoad(
                        "An ad has been loaded that does not meet the requirements for display",
                        0,
                        10000
                    )

                } else {
                    loader.view = view.d(loader, loader.size)
                    loader.view
                }

            }
            // Logs only while the n_2.m flag is set, then passes manager.f to the adapter's e call
            // and clears manager.f, so that listener is not handed to a later load.
            14 -> {
                val manager = target as com.velvovik.internal.impl.b_2
                val context = extra as Context
                if (com.velvovik.internal.services.n_2.m) {
                    Logger.log(
                        3, "AppOpenAd"
                        , ": Begin load adapter ad"
                    )
                }
                    val listener = manager.f
                    val agent = argument as com.velvovik.mediation.a_2
                    (agent as com.velvovik.adapters.admob.c_2).e(context, listener)

                    manager.f = null

            }
            // On success n runs first and then B with a null error; if either one throws j_2, B is
            // called with null values and the exception.
            15 -> {
            val handler = target as CustomTabLoginMethodHandler
                val request = argument as LoginClient.Request
                val values = extra as Bundle
                try {
                    handler.n(request, values)
                    handler.B(request, values, null)
                } catch (ex: com.facebook.j_2) {

                        handler.B(request, null, ex)

                }

            }
            // q_2 is caught before j_2 and reports fields read from its b object. j_2 passes only
            // its message, with null in the other two places.
            16 -> {
                val handler = target as NativeAppLoginMethodHandler
                    val request = argument as LoginClient.Request
                    val extras = extra as Bundle
                    try {
                        handler.n(request, extras)
                        handler.C(request, extras)
                    } catch (ex: com.facebook.q_2) {

                            val error = ex.b
                            handler.B(request, error.f, error.g(), error.c.toString())

                    } catch (ex: com.facebook.j_2) {

                            handler.B(request, null, ex.message, null)

                    }

            }
            // Kinds 17 to 28 and the last branch only cast the three slots and pass them, in
            // order, to one static function.
            17 -> {
                val ad = argument as ib
                val context = extra as Context

                d6_2.a(target as d6_2, ad, context)
            }
            18 -> {
                val ad = argument as w6_2
                val jsonObject = extra as JSONObject

                fb.a(target as fb, ad, jsonObject)
            }
            19 -> {
                val ad = argument as h2_2.b_2
                val handler = extra as Handler

                h2_2.b_2.a(target as f2_2, ad, handler)
            }
            20 -> {
            val model = target as o8_2
                val holder = argument as w8_2
                val parent = extra as ViewGroup

                o8_2.a(model, holder, parent)
            }
            21 -> {
                val model = target as InMobiUnifiedIdInterface
                val payload = argument as JSONObject
                val error = extra as Error

                pd.b(model, payload, error)
            }
            22 -> {
               val cache = target as AdConfig.WebAssetCacheConfig
                val entity = argument as qe
                val context = extra as Context

                qe.a(cache, entity, context)
            }
            23 -> {
                val model = target as String
                val response = argument as Map<Any?, Any?>
                val requestType = extra as tc

                rc.b(model, response, requestType)
            }
            24 -> {
               val holder = target as dj
                val view = argument as AdapterNativeAdData
                val assets = extra as AdapterNativeAdViewBinder

                dj.P(holder, view, assets)
            }
            25 -> {
                val model = target as e4_2
                val listener = argument as ImpressionDataListener
                val data = extra as ImpressionData

                e4_2.b(model, listener, data)
            }
            26 -> {
                val model = target as e6_2
                val data = argument as uf
                val callback = extra as cd

                e6_2.c(model, data, callback)
            }
            27 -> {
                val model = target as kh
                val event = argument as String
                val context = extra as Activity

                kh.k(model, event, context)
            }
            28 -> {
               val error = target as IronSourceError
                val adInfo = argument as AdInfo
                val message = extra as kh

                kh.f(error, adInfo, message)
            }
            else -> {
                val slot = target as r3_2
                val channelId = argument as String
                val advertisingId = extra as r3_2.d_2

                `r3_2$c`.c(slot, channelId, advertisingId)
            }
        }
    }


}
