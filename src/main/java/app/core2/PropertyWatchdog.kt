/*
 * Acts as a general-purpose object with four untyped slots, which each constructor fills with
 * different kinds of objects; each method then casts those slots to the types it needs. It can
 * register a broadcast receiver for a property-changed action, and it can find a select option by
 * value and show its text, recording an error when no option or several options match. It also
 * caches permission checks, queues messages to a channel and starts a consumer for the first one,
 * and builds a WorkScheduler from providers. A method works only when the slots hold the types it
 * casts to; otherwise the cast throws.
 */
package app.core2

import actor.ActorConsumer
import actor.ActorMessage
import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.util.SparseArray
import app.div.bindings.BindingSource
import app.div.bindings.DivBindingLambda
import app.div.bindings.DivFilterLambda
import app.div.bindings.ValueBinding
import app.form.filter.SelectInput
import app.form.filter.SelectOption
import app.functions.FilteringIterator
import app.functions.Sequences
import app.tasks.StoredValueProvider
import builtins.FunctionProvider
import collections.CollectionUtils
import compat.ReceiverCompat
import containers.LongKeyMap
import containers.SmallMap
import errors.ErrorCollector
import expressions.ExpressionResolver
import factory.Factory
import inject.Provider
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.launch
import receiver.PropertyReceiver
import report.Reporter
import scheduler.SchedulerConfig
import scheduler.WorkScheduler
import store.EventStore
import strings.StringUtils
import time.Clock
import views.SelectView

class PropertyWatchdog : Factory, ValueBinding {

    // Each constructor fills these four slots with different kinds of objects
    @JvmField
    var first: Any? = null
    /**
     * Holds a Context for receiver registration, a SelectView for option binding, the cached
     * wake-lock result, or the EventStore provider.
     */
    @JvmField
    var second: Any? = null
    /**
     * Holds an ErrorCollector, the message Channel, the cached network-state result, or the
     * SchedulerConfig provider.
     */
    @JvmField
    var third: Any? = null
    /**
     * Holds an ExpressionResolver, the AtomicInteger message counter, the Clock provider, or the
     * ArrayDeque from the kind constructor.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Leaves every slot null, so the only methods that still run are those that null-check or
     * lazily fill their slot: registerPropertyReceiver and the two permission checks.
     */
    constructor() {}

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Stores the four binding dependencies in slot order, first to fourth.
     */
    constructor(bindingSource: BindingSource?,
                storedValueProvider: StoredValueProvider,
                functionProvider: FunctionProvider,
                warningSender: Reporter) {
        this.first = bindingSource
        this.second = storedValueProvider
        this.third = functionProvider
        this.fourth = warningSender
    }

    /**
     * Kind 2 fills the slots with empty containers; any other kind, including the 0 used by
     * getInstance, leaves the first three null and puts an empty ArrayDeque in fourth.
     */
    constructor(kind: Int) {
        when (kind) {
            2 -> {
                first = SmallMap()
                second = SparseArray<Any?>()
                third = LongKeyMap()
                fourth = SmallMap()
            }
            else -> {
                first = null
                second = null
                third = null
                fourth = ArrayDeque<Any?>()
            }
        }
    }

    fun registerPropertyReceiver() {
        Reporter.log("%s : start", TAG)
        // Without a Context in second, registration is skipped without any error.
        val context = second as Context?
        if (context != null) {
            val propertyReceiver = first as PropertyReceiver?
            if (propertyReceiver != null && !propertyReceiver.registered) {
                val actionPropertyChanged = IntentFilter("com.dt.ignite.service.action.PROPERTY_CHANGED")
                // From API 33 (TIRAMISU), registration goes through ReceiverCompat; older versions
                // call Context.registerReceiver directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ReceiverCompat.register(context, propertyReceiver, actionPropertyChanged)
                } else {
                    context.registerReceiver(propertyReceiver, actionPropertyChanged)
                }
                (first as PropertyReceiver).registered = true
            }
        }
    }

    override fun applyOptionValue(value: Any) {
        val optionValue = value as String
        val resolver = fourth as ExpressionResolver

        // Filters the options lazily through DivFilterLambda, using the resolver and the wanted
        // value; nothing is evaluated until the iterator is pulled.
        val matching = Sequences.filter(
            CollectionUtils.asSequence((first as SelectInput).options as Iterable<*>),
            DivFilterLambda(13, resolver, optionValue)
        )
        val iterator = FilteringIterator(matching)
        // Example: no match adds one error and clears the subtitle; two matches pick the first and
        // add one warning error.
        val hasNext = iterator.hasNext()
        val errorCollector = third as ErrorCollector
        val subTitle: CharSequence
        if (!hasNext) {
            val error = Throwable(androidx.compose.runtime.c_2.k('"', "No option found with value = \"", optionValue))
            errorCollector.errors.add(error)
            // notifyChanged runs after each add, so observers see the new error.
            errorCollector.notifyChanged()
            subTitle = ""
        } else {
            val option = iterator.next() as SelectOption
            if (iterator.hasNext()) {
                val error = Throwable(StringUtils.concat("Multiple options found with value = \"", optionValue,
                    "\", selecting first one"))
                errorCollector.errors.add(error)
                errorCollector.notifyChanged()
            }
            val text = option.text
            // Falls back to the option's value when it has no text; either one is evaluated with
            // the resolver.
            subTitle = (text ?: option.value).evaluate(resolver) as CharSequence
        }
        (second as SelectView).text = subTitle
    }

    fun hasNetworkStatePermission(context: Context): Boolean {
        // The first call computes the result and caches it in third; later calls reuse it, but the
        // debug log repeats on every call while the result is false.
        if ((third as Boolean?) == null) {
            third = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        }
        if (!(third as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest")
        }
        return third as Boolean
    }

    fun hasWakeLockPermission(context: Context): Boolean {
        // Works the same way as the network-state check, caching its result in second.
        if ((second as Boolean?) == null) {
            second = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK)
        }
        if (!(second as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest")
        }
        return second as Boolean
    }

    /**
     * trySend never suspends; a closed channel rethrows its close cause, or
     * ClosedSendChannelException if there is none, and any other failure makes check throw
     * IllegalStateException.
     */
    fun enqueueMessage(message: ActorMessage) {
        @Suppress("UNCHECKED_CAST")
        val result = (third as Channel<ActorMessage>).trySend(message)
        result.onClosed { throw it ?: ClosedSendChannelException("Channel was closed normally") }
        check(result.isSuccess)
        // Only the first pending message starts the consuming coroutine
        if ((fourth as AtomicInteger).getAndIncrement() == 0) {
            @Suppress("UNCHECKED_CAST")
            (first as CoroutineScope).launch(block = ActorConsumer(this, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    /**
     * Each call resolves the providers again and returns a new WorkScheduler; nothing is cached.
     */
    override fun get(): Any {
        val context = (first as Provider).get() as Context
        val eventStore = (second as Provider).get() as EventStore
        val config = (third as Provider).get() as SchedulerConfig
        val clock = (fourth as Provider).get() as Clock
        return WorkScheduler(context, eventStore, config)
    }

    /**
     * Hands the updater to the SelectView held in second.
     */
    override fun setUpdater(updater: DivBindingLambda) {
        (second as SelectView).setValueUpdater(updater)
    }

    companion object {
        private val TAG = "DevicePropertyWatchdog"

        @JvmField
        var propertyWatchdog: PropertyWatchdog? = null

        /**
         * Synchronized so concurrent first calls create a single instance; that instance comes
         * from kind 0, so only fourth is set.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): PropertyWatchdog {
            if (propertyWatchdog == null) {
                propertyWatchdog = PropertyWatchdog(0)
            }
            return propertyWatchdog!!
        }
    }
}
