/*
 * Bundles a kind code with up to four untyped values so that a deferred call can be handed around
 * as a Runnable and run later. The constructors differ only in parameter order and static types,
 * and each fills the same four fields plus kind. run switches on kind, casts the fields to the
 * types that branch needs and makes one call. Most branches forward straight to a static helper of
 * an imported SDK. Kind 2 reschedules work, kind 3 schedules a transport event and reports the
 * outcome to a callback, and kind 21 predicts an event for a tapped view and caches the result.
 */
package app.tasks

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView

import androidx.work.impl.WorkDatabase

import backend.DecoratingBackend

import callbacks.ScheduleCallback

import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.b5
import com.applovin.impl.bc
import com.applovin.impl.ob
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.v_2
import com.applovin.sdk.AppLovinAd
import com.chartboost.sdk.ads.Ad
import com.chartboost.sdk.callbacks.StartCallback
import com.chartboost.sdk.impl.e3_2
import com.facebook.internal.H_2
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.b7
import com.inmobi.media.ce
import com.inmobi.media.de
import com.inmobi.media.e5_2
import com.inmobi.media.u6_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.jn
import com.ironsource.kn
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.on
import com.vungle.ads.internal.downloader.n_2
import com.vungle.ads.internal.util.x
import com.yandex.mobile.ads.impl.ch
import com.yandex.mobile.ads.impl.fx
import com.yandex.mobile.ads.impl.hm0
import com.yandex.mobile.ads.impl.ih1
import com.yandex.mobile.ads.impl.jc0
import com.yandex.mobile.ads.impl.lo
import com.yandex.mobile.ads.impl.vv0
import com.yandex.mobile.ads.impl.xt0

import crashguard.CrashGuard

import dispatch.DispatchTask

import imageloading.ImageTarget

import java.io.File
import java.util.Locale

import kotlin.jvm.internal.I_2

import models.ModelTask
import models.PredictionModels

import org.json.JSONObject

import persistence.StoreGuard

import scheduling.EventScheduler

import suggestions.ClickListener
import suggestions.FeatureBuilder
import suggestions.PredictionCache

import transport.TransportContext
import transport.TransportEvent

import workmodel.WorkId

import workschedule.WorkScheduler
import workschedule.WorkSchedulers

/**
 * A Runnable that runs one of several deferred SDK callbacks, chosen by kind,
 * with up to four captured values.
 */
class DeferredTask : Runnable {
    /**
     * Selects the branch of run: values 0 through 22 each have their own case, and any other
     * value, negatives included, falls to the last case.
     */
    val kind: Int
    /**
     * What each captured value means depends on kind. Nothing is checked at construction, so a
     * value of the wrong type shows up as a ClassCastException only when run reaches its cast.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(kind: Int, third: String?, first: Any?, second: Any?, fourth: Any?) {
        // Parameters arrive in the order third, first, second, fourth, but each is assigned by
        // name, so the fields land in the same slots as with the other constructors.
        this.kind = kind
        this.first = first
        this.second = second
        this.fourth = fourth
        this.third = third
    }

    /**
     * Fixes kind to 1, whose branch reads first as e3_2, second as StartCallback, and third and
     * fourth as String, the types this overload already enforces.
     */
    constructor(first: e3_2?, third: String?, fourth: String?, second: StartCallback?) {
        kind = 1
        this.first = first
        this.third = third
        this.fourth = fourth
        this.second = second
    }

    /**
     * General form with kind last and no type checks; for example, DeferredTask(list, id, config,
     * db, 2) sets up the rescheduling branch.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Assigns the fields exactly as the overload above does; only the static types of third and
     * fourth differ, so whichever one the compiler picks, the result is the same.
     */
    constructor(first: Any?, third: String?, second: Any?, fourth: Comparable<*>?, kind: Int) {
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
        this.fourth = fourth
    }

    /**
     * Makes exactly one call per invocation. The casts come first, so a null or mistyped field
     * throws before the target is reached, and only kinds 3 and 21 catch anything.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val path = third as String
                val url = fourth as String
                com.chartboost.sdk.impl.c_2.a(first as Ad, second as com.chartboost.sdk.impl.c_2, path, url)
            }

            1 -> {
                val appLocalId = fourth as String
                val callback = second as StartCallback
                e3_2.a(first as e3_2, third as String, appLocalId, callback)
            }

            2 -> {
                // The list cast is unchecked, so each element's type is checked only when the loop
                // uses it.
                val works = first as List<WorkScheduler>
                for (scheduler in works) {
                    // Every scheduler cancels the same spec id before the whole list is scheduled
                    // again; with two schedulers and spec id s, both cancel s, and then a single
                    // schedule call receives both.
                    scheduler.cancel((second as WorkId).specId)
                }
                val db = fourth as WorkDatabase
                // third is passed as the a_2 argument, ahead of the database and the same list
                // that was just cancelled.
                WorkSchedulers.schedule(third as androidx.work.a_2, db, works)
            }

            3 -> {
                val ctx = second as TransportContext
                val event = fourth as TransportEvent
                val scheduler = first as EventScheduler
                // The logger is read from EventScheduler itself, not from the scheduler instance,
                // so every task of this kind writes to the same one.
                val logger = EventScheduler.logger
                val callback = third as ScheduleCallback
                // Any exception from lookup, decoration or guarded dispatch is logged and passed
                // to the callback in third; success passes null.
                try {
                    // The casts above sit outside the try, so a mistyped field throws to the
                    // caller instead of reaching the callback; only failures from here on are
                    // reported.
                    val backend = scheduler.backendRegistry.get(ctx.backendName)
                    // An unregistered backend name is logged and passed on as an
                    // IllegalArgumentException.
                    if (backend == null) {
                        // The same text goes to the log and into the exception the callback
                        // receives.
                        val msg = "Transport backend '" + ctx.backendName + "' is not registered"
                        logger.warning(msg)
                        callback.onSchedule(IllegalArgumentException(msg))
                    } else {
                        // A registered backend that is not a DecoratingBackend makes this cast
                        // throw, and the catch below hands that to the callback like any other
                        // error.
                        val encoded = (backend as DecoratingBackend).decorate(event)
                        (scheduler.guard as StoreGuard).runGuarded(DispatchTask(1, scheduler, ctx, encoded))
                        // Null signals success and is sent only after runGuarded returns without
                        // throwing.
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // Only the message is logged; the callback receives the exception object
                    // itself.
                    logger.warning("Error scheduling event ${e.message}")
                    callback.onSchedule(e)
                }
            }

            // Argument order differs from field order here: the Activity in fourth is passed
            // before the String in third.
            4 -> b5.d(first as b5, second as com.applovin.impl.adview.a_2, fourth as Activity, third as String)
            5 -> bc.D(
                first as AppLovinAdViewEventListener,
                second as AppLovinAd,
                third as AppLovinAdView,
                fourth as AppLovinAdViewDisplayErrorCode,
            )

            // Reordered again: third and fourth are passed ahead of second.
            6 -> ob.d(
                first as ob,
                third as Context,
                fourth as AppLovinFullscreenAdViewObserver,
                second as ViewGroup,
            )

            // third is forwarded uncast as Any?, so any value, null included, reaches the helper.
            7 -> com.applovin.impl.sdk.o_2.a(
                first as com.applovin.impl.sdk.o_2,
                second as com.applovin.impl.sdk.o_2.b_2,
                third,
                fourth as Map<String?, String?>,
            )

            // first is a k_2 instance, while the helper itself is reached statically through
            // ImageViewUtils.
            8 -> ImageViewUtils.g(
                first as com.applovin.impl.sdk.k_2,
                third as String,
                second as ImageView,
                fourth as Uri,
            )

            9 -> v_2.a(first as v_2, second as v_2.b_2, third as String, fourth as String)
            10 -> b7.a(first as b7, second as Context, third as String, fourth as u6_2)
            11 -> ce.b(
                first as com.inmobi.media.e_2,
                second as AdConfig,
                third as de,
                fourth as e5_2,
            )

            12 -> InMobiSdk.a(
                first as Context,
                second as SdkInitializationListener,
                third as String,
                fourth as JSONObject,
            )

            // second and fourth are both cast to Context and passed in separate positions, with
            // third between them.
            13 -> on.j(
                first as jn,
                second as Context,
                third as kn,
                fourth as Context,
            )

            // first is the File and second the e_2 instance, the reverse of the branches where the
            // owning instance comes first.
            14 -> com.vungle.ads.internal.load.e_2.a(
                first as File,
                second as com.vungle.ads.internal.load.e_2,
                third as n_2,
                fourth as com.vungle.ads.internal.load.j_2,
            )

            15 -> com.vungle.ads.internal.load.o_2.a(
                first as com.vungle.ads.internal.load.m_2,
                second as x,
                third as com.vungle.ads.internal.downloader.p_2,
                fourth as com.vungle.ads.internal.executor.l_2,
            )

            // Kinds 16 and 17 take the same first three values and differ only in the target in
            // fourth: an ImageTarget here, an ImageView in kind 17, each going to a different fx
            // helper.
            16 -> fx.b(first as I_2, second as fx, third as String, fourth as ImageTarget)
            17 -> fx.d(first as I_2, second as fx, third as String, fourth as ImageView)
            18 -> {
                val context = second as Context
                val yandexAdRequest = third as ch
                val onPreloadListener = fourth as lo
                ih1.b(first as ih1, context, yandexAdRequest, onPreloadListener)
            }

            19 -> {
                val adapterClassName = third as jc0
                val yandexAdRequest = fourth as vv0.a_2
                // The static b of the nested a_3 class receives the vv0 instance and an a_3
                // instance, then third and fourth in that order.
                vv0.a_2.a_3.b(first as vv0, second as vv0.a_2.a_3, adapterClassName, yandexAdRequest)
            }

            // Reads the Context from first, as kind 12 does.
            20 -> xt0.b(first as Context, second as hm0, third as xt0.a_2, fourth as xt0)
            21 -> {
                val viewData = first as JSONObject
                val buttonText = third as String
                val listener = second as ClickListener
                val pathID = fourth as String
                // When the crash guard has disabled ClickListener, the whole prediction is skipped
                // and nothing is cached for pathID.
                if (!CrashGuard.isDisabled(ClickListener::class.java)) {
                    // There are two handlers: the inner one drops any Exception silently, so only
                    // Throwables that are not Exceptions, such as Errors, reach the crash guard.
                    try {
                        try {
                            // The view name is lowercased with the device's default locale and fed
                            // to both the dense and the text feature.
                            val viewName = H_2.m(com.facebook.o_2.a()) as String
                            val viewNameLower = viewName.lowercase(Locale.getDefault())
                            val denseFeatures = FeatureBuilder.denseFeatures(viewNameLower, viewData)
                            val textFeature = FeatureBuilder.textFeature(buttonText, listener.screenName, viewNameLower)
                            // If no dense features can be built, no prediction is made and
                            // PredictionCache is left unchanged.
                            if (denseFeatures != null) {
                                // Each array holds one entry, so this is a batch of one and index
                                // 0 below is its only label.
                                val predictions = PredictionModels.predict(
                                    ModelTask.MTML_APP_EVENT_PREDICTION,
                                    arrayOf(denseFeatures),
                                    arrayOf(textFeature),
                                )
                                if (predictions != null) {
                                    val predictedEvent = predictions[0]
                                    // The label is cached under pathID before the other check, so
                                    // the label other is stored as well.
                                    PredictionCache.store(pathID, predictedEvent)
                                    // Only labels other than other go on to handlePrediction,
                                    // together with the button text and the same dense features.
                                    if (predictedEvent != "other") {
                                        val processedButtons = ClickListener.processedButtons
                                        FeatureBuilder.handlePrediction(predictedEvent, buttonText, denseFeatures)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // a failed prediction is silently skipped
                        }
                    } catch (t: Throwable) {
                        // Reports the Throwable to CrashGuard under ClickListener, the same class
                        // checked before the work began.
                        CrashGuard.handleThrowable(ClickListener::class.java, t)
                    }
                }
            }

            // Argument order again differs from field order: fourth, the listener, comes before
            // third, the String.
            22 -> IronSourceNativeAdAdapter.a(
                first as IronSourceNativeAdAdapter,
                second as JSONObject,
                fourth as NativeAdSmashListener,
                third as String,
            )

            else -> LevelPlayNativeAd.b(
                first as LevelPlayNativeAd,
                second as AdapterNativeAdData,
                third as AdapterNativeAdViewBinder,
                fourth as AdInfo,
            )
        }
    }

}
