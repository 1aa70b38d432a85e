/*
 * ViewBinderBase gives binders two untyped slots, receiver and host, whose expected types depend
 * on which method runs. bindVariable needs host to be an E1 and receiver a B, receiver
 * registration needs host to be a D_2 and receiver a d_2, and wrapMenuItem needs receiver to be a
 * Context and uses host as its wrapper cache. A subclass must therefore call only the methods that
 * match what it stored; subclasses supply convert.
 */
package app.div.bindings

import M9.B
import Z7.u_2
import android.content.Context
import android.content.IntentFilter
import android.view.MenuItem
import androidx.appcompat.app.D_2
import androidx.appcompat.widget.E1
import app.form.filter.X1
import kotlin.jvm.internal.I_2
import m.q_2
import s.L_2

abstract class ViewBinderBase {
    constructor(context: Context) {
        receiver = context
    }

    constructor(delegate: D_2) {
        host = delegate
    }

    constructor()

    open var receiver: Any? = null
    open var host: Any? = null

    abstract fun convert(value: Any?): String
    open fun unbind() {}
    open fun getKind(): Int {
        return 0
    }

    /**
     * Sets up two-way binding: a DivBindingLambda given to callbacks.i writes view values into the
     * variable, and a DivUpdateLambda registered with controller.E sends variable changes to the
     * callbacks. Returns D7.e_2.S7 without registering anything when the view has no div data.
     */
    open fun bindVariable(
        divView: u_2,
        variableName: String,
        callbacks: BindingCallbacks,
    ): D7.e_2 {
        val data: X1 = divView.getDivData()
            ?: return D7.e_2.S7

        // lastValue is shared by both lambdas so a value arriving from one side is not sent back;
        // variableRef caches the looked-up variable.
        val lastValue = I_2(0)
        val variableRef = I_2(0)
        val dataTag = divView.getDataTag()

        val c = (this.host as E1).f(dataTag, data, divView)
        val controller: VariableController = c.b
        val listener = DivBindingLambda(
            lastValue,
            variableRef,
            controller,
            variableName,
            this,
            0,
        )

        callbacks.i(listener)
        val runtime = (this.receiver as B).c(dataTag, data)
        val onChanged = DivUpdateLambda(
            0,
            lastValue,
            callbacks,
        )
        controller.E(variableName, runtime, true, onChanged)
        return I7.a_2(
            controller,
            variableName,
            onChanged,
            1,
        )
    }

    open fun registerReceiver() {
        // Any earlier receiver is unregistered first, so repeated calls do not register twice;
        // with an empty filter the method stops there and nothing is registered.
        unregisterReceiver()

        val filter = createIntentFilter()
        if (filter.countActions() == 0) {
            return
        }
        if (this.receiver == null) {
            this.receiver =
                com.facebook.internal.d_2(
                    this,
                    6,
                )
        }
        (this.host as D_2).m.registerReceiver(
            this.receiver as com.facebook.internal.d_2,
            filter,
        )
    }

    open fun createIntentFilter(): IntentFilter {
        return IntentFilter()

    }
    open fun unregisterReceiver() {
        if (this.receiver != null) {
            try {
                (this.host as D_2).m.unregisterReceiver(this.receiver as com.facebook.internal.d_2)
            } catch (e: IllegalArgumentException) {
                // the receiver was not registered
            }
            receiver = null
        }
    }

    open fun wrapMenuItem(item: MenuItem): MenuItem {
        // Each Q.a_2 item gets one q_2 wrapper, cached in host keyed by the item, so repeated
        // calls return the same wrapper; other items are returned unchanged.
        if (item is Q.a_2) {
            val supportItem = item as Q.a_2
            if (this.host == null) {
                this.host = L_2<Any?, Any?>()
            }
            var wrapped = (this.host as L_2<Any?, Any?>).get(supportItem) as MenuItem?
            if (wrapped == null) {
                wrapped = q_2(this.receiver as Context, supportItem)
                (this.host as L_2<Any?, Any?>).put(supportItem, wrapped)
            }
            return wrapped
        }

        return item
    }

}
