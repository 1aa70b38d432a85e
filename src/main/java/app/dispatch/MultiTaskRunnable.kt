/*
 * Runs one of several unrelated jobs, chosen in run by the fixed kind value, with the three
 * untyped slots holding that job's inputs. Each branch casts the slots to the types it expects, so
 * a slot filled with the wrong object for its kind fails with a cast error only when run is
 * called. The constructors differ mainly in which slot each argument lands in, and the slots stay
 * public and mutable, so callers may also fill them after construction but before run. Kind 5
 * reposts itself on the view's animation queue until its scroller finishes.
 */
package app.dispatch

import processing.Request
import processing.RequestProcessor

import components.ComponentToggler

import wrapper.ScrollFling

import views.DivContainerView

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.Logger
import androidx.work.impl.background.systemalarm.ConstraintProxy.BatteryChargingProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.BatteryNotLowProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.NetworkStateProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.StorageNotLowProxy
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver

import app.form.filter.FilterItem

import app.tasks3.TaskHandle

import app.ui.SliderHost

import com.google.android.material.appbar.AppBarLayout

import slider.TickSlider

import registry.Registrar

import listeners.Listener

import observers.Observer

import updates.Updater

import callbacks.ResultCallback

import functions.Callback

import executors.ExecutorRunnable

import java.util.concurrent.Callable

/**
 * Runnable whose work is chosen by [kind]; what [first], [second] and [third] hold depends on that kind.
 */
class MultiTaskRunnable : Runnable {

    /**
     * For most kinds this slot holds the receiver or host the job acts on, such as the Handler,
     * PendingResult, ScrollFling or SliderHost.
     */
    @JvmField
    var first: Any?  = null
    /**
     * Holds the Callable, Updater, Registrar, Listener, Observer or Intent, depending on the kind.
     */
    @JvmField
    var second: Any? = null
    @JvmField
    var third: Any? = null
    /**
     * Set once in a constructor; any value other than 0 to 13 runs the final else branch.
     */
    @JvmField
    val kind: Int

    /**
     * Sets kind 2 and leaves every slot null, so the Handler, Callable and ResultCallback must be
     * assigned to the fields before run.
     */
    constructor() {
        kind = 2
    }

    constructor(kind: Int, first: Any?, second: Any?, third: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.kind = kind
    }

    /**
     * The argument named first goes into the second slot and source into the first slot, so slot
     * order differs from parameter order.
     */
    constructor(first: Any?, second: Boolean, third: Any?, source: Any?, kind: Int) {
        this.second = first
        this.third = third
        this.first = source
        this.kind = kind
    }

    /**
     * Fills the slots in the layout that the kind 4 branch of run reads back.
     */
    constructor(processor: RequestProcessor, request: Request?, task: TaskHandle?) {
        kind = 4
        second = processor
        third = request
        first = task
    }


    override fun run() {
        when (kind) {
            0 -> {
                (first as IgniteServiceConnection).handleServiceConnected(second as ComponentName?, third as IBinder?)
            }
            1 -> {
                val pendingResult = first as BroadcastReceiver.PendingResult?
                val context = third as Context?
                val intent = second as Intent?
                try {
                    // A missing extra reads as false, so its proxy component is switched off. For
                    // example, an intent carrying only the charging flag as true enables
                    // BatteryChargingProxy and disables the other three.
                    val batteryNotLowProxyEnabled = intent!!.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false)
                    val batteryChargingProxyEnabled = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false)
                    val storageNotLowProxyEnabled = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false)
                    val networkStateProxyEnabled = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false)

                    val message = ("Updating proxies: (BatteryNotLowProxy (" +  batteryNotLowProxyEnabled +
                            "), BatteryChargingProxy (" +  batteryChargingProxyEnabled + "), StorageNotLowProxy (" +
                            storageNotLowProxyEnabled + "), NetworkStateProxy (" + networkStateProxyEnabled +
                             "), ")
                    Logger.d().a(ConstraintProxyUpdateReceiver.a, message)
                    ComponentToggler.setComponentEnabled(context, BatteryNotLowProxy::class.java, batteryNotLowProxyEnabled)
                    ComponentToggler.setComponentEnabled(context, BatteryChargingProxy::class.java, batteryChargingProxyEnabled)
                    ComponentToggler.setComponentEnabled(context, StorageNotLowProxy::class.java, storageNotLowProxyEnabled)
                    ComponentToggler.setComponentEnabled(context, NetworkStateProxy::class.java, networkStateProxyEnabled)
                } finally {
                    // Runs in finally, so the broadcast's pending result is finished even when
                    // reading the intent or toggling a component throws.
                    pendingResult!!.finish()
                }

            }
            2 -> {
                var result: Any? = null
                try {
                    // If call throws, the exception is dropped and result stays null, which is
                    // still delivered below.
                    result = (second as Callable<*>).call()
                } catch (ignored: Exception) {

                }
                // The result goes to the Handler inside an ExecutorRunnable with code 10 instead
                // of being handed to the callback here.
                val task = ExecutorRunnable( 10 ,third as ResultCallback?, result )
                (first as Handler).post(task)
            }
            3 -> {
                val text =  (third as FilterItem).text
                (second as Updater).update(first as DivContainerView?, text)
            }
            4 -> {
                (second as RequestProcessor).process(third as Request?, first as TaskHandle?)
            }
            5 -> {
                // Returns without work when the view or the scroller is null.
                val view = third as View? ?: return
                val scroller = (first as ScrollFling).scroller ?: return
                // While the scroller is still moving, its current y is applied as the header
                // offset and this runnable is queued for the next animation frame. The loop stops
                // once computeScrollOffset returns false.
                if (scroller.computeScrollOffset()) {
                    (first as ScrollFling).setHeaderOffset(second as CoordinatorLayout?, view, scroller.currY)
                    view.postOnAnimation(this)
                    return
                }
                (first as AppBarLayout.BaseBehavior<AppBarLayout>).k(second as CoordinatorLayout?, third as AppBarLayout)
                if ((third as AppBarLayout).n) {
                    (third as AppBarLayout).f((third as AppBarLayout).g(AppBarLayout.BaseBehavior.h(second as CoordinatorLayout?)))
                }
            }
            6 -> {
                androidx.appcompat.app.i.a((first as androidx.appcompat.app.i).e, second as View?, third as View?)
            }
            7 -> {
                val width = (first as View).width
                (third as Callback).invoke(width)
            }
            8 -> {
                val slider = third as TickSlider
                // Goes on only if some tick drawable exists and the value range times the widest
                // tick is wider than the slider. For example, min 0, max 10 and a 12 px tick give
                // 120, which overlaps on a slider 100 px wide.
                if( !( (slider.activeTickMarkDrawable != null || slider.inactiveTickMarkDrawable != null) &&
                            (slider.maxValue - slider.minValue) *
                            Math.max((slider.activeTickMarkDrawable?.intrinsicWidth ?: 0),
                                (slider.inactiveTickMarkDrawable?.intrinsicWidth ?: 0)
                            ) > slider.width ) ){
                    return
                }
                val tickErrors = (first as SliderHost).tickErrors ?: return
                val iterator = tickErrors.errors.listIterator()
                var thrownAlready = false
                // Scans the errors already recorded so the overlap error is added at most once.
                while (iterator.hasNext()) {
                    val message = (iterator.next() as Throwable).message
                    if (message == "Slider ticks overlap each other."){
                        thrownAlready = true
                    }
                }
                if( thrownAlready )
                    return
                val holder =
                    (first as SliderHost).tickErrors ?: return
                // notifyChanged follows the add so that listeners see the new error.
                holder.errors.add(Throwable("Slider ticks overlap each other."))
                holder.notifyChanged()
            }
            // This kind and the ones below each hand their target a u_2 built from this runnable
            // and a fixed code: 10, 11, 15, 16, 21 or 22.
            9 -> {
                (second as Registrar).register(com.facebook.login.u_2(this, 10))
            }
            10 -> {
                (second as Registrar).register(com.facebook.login.u_2(this, 11))
            }
            11 -> {
                (second as Listener).listen(com.facebook.login.u_2(this, 15))
            }
            12 -> {
                (second as Listener).listen(com.facebook.login.u_2(this, 16))
            }
            13 -> {
                (second  as Observer).observe(com.facebook.login.u_2(this, 21))
            }
            else -> (second as Observer).observe(com.facebook.login.u_2(this, 22))
        }
    }
}
