/*
 * Dispatches single-argument callbacks used while binding div views. DivBindingLambda keeps five
 * untyped slots and a mode, and invoke casts the slots to the types the chosen branch needs, so a
 * slot of the wrong type only fails at call time with ClassCastException. Mode 0 is created by
 * ViewBinderBase.bindVariable and pushes a value coming from the view into a named variable,
 * sharing its last-value holder with the matching DivUpdateLambda. The other branches apply
 * gravity, alignment, image, size and gradient settings to views, or pass a back-stack entry and a
 * slice of entries to a navigation call.
 */
package app.div.bindings

import N3.l_2
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.navigation.n_2
import androidx.navigation.u_2
import app.form.filter.P4_2
import app.form.filter.U5_2
import app.form.filter.W6_2
import app.form.filter.Z0_2
import app.form.filter.a1
import app.form.filter.a3_2
import app.form.filter.s0_2
import app.form.filter.t0_2
import app.form.filter.y3
import com.yandex.mobile.ads.R
import f8.o_2
import g9.z_2
import kotlin.jvm.internal.D_2
import kotlin.jvm.internal.G_2
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.q_2

/**
 * The meaning of first to fifth depends on mode, so callers must fill the slots in the order the
 * matching branch casts them; the value passed to invoke is read only by modes 0, 1, 5 and the
 * final else branch.
 */
class DivBindingLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val mode: Int,
) : q_2(1), v9.c_2 {

    override fun invoke(value: Any?): Any? {
        // Modes 0 to 8 have their own branches; every other mode value, not just 9, falls through
        // to the gradient branch at the end.
        when (this.mode) {
            0 -> {
                val lastValue = this.first as I_2
                // The holder in first is shared with DivUpdateLambda mode 0, which stores each
                // variable change there before notifying the view, so a value that just came from
                // the variable is not written back into it.
                if (lastValue.b != value) {
                    lastValue.b = value

                    val variableRef = this.second as I_2

                    // The variable is looked up by the name in fourth only on the first change and
                    // then cached in second; if the lookup yields null the cache stays empty, the
                    // next change tries again, and the safe call skips the write.
                    var variable = variableRef.b as q8.p_2?
                    if (variable == null) {
                        variable = (this.third as VariableController).t(this.fourth as String)
                        variableRef.b = variable
                    }

                    // The raw value goes through fifth's convert first, so with ValueToString mode
                    // 0 a number such as 42.7 is stored as the string "42".
                    variable?.d((this.fifth as ViewBinderBase).convert(value))
                }
            }

            1 -> {
                // Setting first's b to true records that this callback ran, before any other work.
                val navBackStackEntry = value as androidx.navigation.i
                (this.first as D_2).b = true
                val entries = this.second as List<Any?>
                val restoreIndex = entries.indexOf(navBackStackEntry)
                // When the entry is in the list, the slice runs from the counter up to and
                // including the entry, and the counter moves past it: counter 2 and index 4
                // restore entries 2, 3 and 4 and leave the counter at 5. The counter must not
                // exceed index + 1, or subList throws IllegalArgumentException.
                val savedState = if (restoreIndex != -1) {
                    val counter = this.third as G_2
                    val startIndex = counter.b
                    val entriesToRestore =
                        entries.subList(startIndex, restoreIndex + 1)
                    counter.b = restoreIndex + 1
                    entriesToRestore
                } else {
                    h9.z_2.b
                }
                val destination: u_2 = navBackStackEntry.c
                (this.fourth as n_2).a(
                    destination,
                    this.fifth as Bundle?,
                    navBackStackEntry,
                    savedState,
                )
            }

            // The slots are passed in the order third, fourth, second, fifth, which differs from
            // their declaration order.
            2 -> {
                (this.first as Z7.z_2).b(
                    this.third as Z7.k_2,
                    this.fourth as Drawable,
                    this.second as View,
                    this.fifth as List<*>,
                )
            }

            3 -> {
                V0.n_2.m(
                    this.second as View,
                    this.third as Z7.u_2,
                    this.fourth as Z0_2,
                    this.fifth as Q8.i,
                    false,
                )
            }

            // Both alignment expressions are evaluated with the same resolver and combined by
            // d2.c_2.o0 into one gravity value for the view in second.
            4 -> {
                val resolver = this.third as Q8.i
                val gravity = d2.c_2.o0(
                    (this.fourth as Q8.f_2).a(resolver) as s0_2,
                    (this.fifth as Q8.f_2).a(resolver) as t0_2,
                )
                (this.second as f8.k_2).setGravity(gravity)
            }

            // A null result, or one that is neither V7.g_2 nor V7.h_2, changes nothing on the
            // view.
            5 -> {
                val loaded = value as V7.i?
                val image = this.first as o_2
                // When image.k() is true the loaded result is dropped entirely.
                if (!image.k()) {
                    if (loaded is V7.g_2) {
                        // The unfiltered bitmap is kept on the view before V0.n_2.h runs with
                        // div.r, then the loaded flag tag is cleared and V0.n_2.l gets div.G,
                        // which stays null when div.G is absent, together with div.H.
                        image.currentBitmapWithoutFilters = loaded.a
                        val div = this.fourth as a3_2
                        V0.n_2.h(
                            image,
                            this.third as Z7.k_2,
                            div.r,
                        )
                        image.setTag(
                            R.id.image_loaded_flag,
                            false,
                        )

                        val resolver = this.fifth as Q8.i
                        V0.n_2.l(
                            image,
                            div.G?.a(resolver) as Int?,
                            div.H.a(resolver) as a1,
                        )
                    } else if (loaded is V7.h_2) {
                        image.setTag(
                            R.id.image_loaded_flag,
                            false,
                        )
                        image.setImageDrawable(loaded.a)
                    }
                }
            }

            6 -> {
                (this.first as T8.i).g(
                    this.second as f8.p_2,
                    this.third as Z7.k_2,
                    this.fourth as y3,
                    this.fifth as y3,
                )
            }

            // Same pattern as mode 4, but here the expressions sit in third and fifth and the
            // resolver in fourth.
            7 -> {
                val resolver = this.fourth as Q8.i
                val horizontalAlignment = (this.third as Q8.f_2).a(resolver) as s0_2
                val verticalAlignment = (this.fifth as Q8.f_2).a(resolver) as t0_2
                T8.i.h(
                    this.second as f8.p_2,
                    horizontalAlignment,
                    verticalAlignment,
                )
            }

            8 -> {
                val div = this.second as W6_2
                val resolver = this.third as Q8.i
                // The size may be null when div.z is absent; it is still passed to d2.c_2.O with
                // the resolved unit.
                val size = div.z?.a(resolver) as Long?
                val unit = div.t.a(resolver) as U5_2
                val view = this.first as f8.q_2
                d2.c_2.O(view, size, unit)

                // The extra binding through the l_2 in fourth runs only when div.F or div.x is
                // set.
                if (div.F != null ||
                    div.x != null
                ) {
                    (this.fourth as l_2).h(view, this.fifth as Z7.k_2, div)
                }
            }

            else -> {
                // The incoming value is the colour list; the radius comes from gradient.d and the
                // centre coordinates from gradient.a and gradient.b, each converted with the
                // display metrics and resolver before binder.f draws onto the view in second.
                val colors = value as List<*>
                val gradient = this.third as P4_2
                val metrics = this.fourth as DisplayMetrics
                val binder = this.first as l_2
                val resolver = this.fifth as Q8.i
                val radius = l_2.C(gradient.d, metrics, resolver)
                val centerX = l_2.B(gradient.a, metrics, resolver)
                val centerY = l_2.B(gradient.b, metrics, resolver)
                binder.f(
                    this.second as f8.q_2,
                    radius,
                    centerX,
                    centerY,
                    colors,
                )
            }
        }
        // All branches end here with the same z_2.a, whatever mode ran.
        return z_2.a
    }


}
