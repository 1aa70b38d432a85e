/*
 * Implements many small single-argument callbacks in one class. DivUpdateLambda selects its
 * behaviour by mode, casts its two untyped slots to the types that branch needs, and returns the
 * branch's result from invoke. Most branches return z_2.a, but mode 2 returns true, mode 13
 * returns a Boolean match, and modes 18 and 19 return what the r0 calls produce. Mode 0 is created
 * by ViewBinderBase.bindVariable as the variable observer and shares a last-value holder with
 * DivBindingLambda mode 0. Other branches update views, lists, navigation options, a lifecycle
 * observer or a future-style completer from the value they receive.
 */
package app.div.bindings

import V8.l_2
import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import androidx.core.view.K_2
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.D_2
import androidx.navigation.n_2
import androidx.navigation.u_2
import androidx.navigation.w
import app.form.filter.C
import app.form.filter.M_2
import app.form.filter.d3_2
import app.form.filter.j8_2
import app.form.filter.o5_2
import app.form.filter.y1
import app.form.filter.y_2
import app.ui.E0_2
import app.ui.H_2
import app.ui.q0_2
import com.facebook.login.v_2
import com.yandex.mobile.ads.R
import f8.A
import f8.E_2
import f8.m_2
import f8.r_2
import g9.z_2
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.I_2
import kotlin.jvm.internal.q_2
import kotlinx.coroutines.Deferred
import o8.o_2
import q8.p_2

/**
 * Holds a mode and two slots whose types must match what the selected branch casts; a mismatch
 * only shows up as ClassCastException when invoke runs.
 */
class DivUpdateLambda : q_2, v9.c_2 {

    val mode: Int
    val first: Any?
    val second: Any?

    constructor(mode: Int, first: Any?, second: Any?) : super(1) {
        this.mode = mode
        this.first = first
        this.second = second
    }

    /**
     * This constructor always selects mode 14 and keeps only binder as first and resolver as
     * second, the layout mode 14 reads.
     */
    constructor(
        binder: E0_2, divView: Z7.u_2, resolver: Q8.i, view: A,
    ) : super(1) {

        mode = 14
        first = binder
        second = resolver
    }

    override fun invoke(m: Any?): Any? {
        val any: Any? = when (mode) {
            0 -> {
                // The new value is read through b() and forwarded to the callbacks in second only
                // when it differs from the shared holder, which DivBindingLambda mode 0 also
                // checks before writing back.
                val changed = m as p_2
                val newValue = changed.b()
                val lastValue = this.first as I_2
                if (lastValue.b != newValue) {
                    lastValue.b = newValue
                    (this.second as BindingCallbacks).b(newValue)
                }
                z_2.a
            }
            1 -> {
                // Appends to the received list a new l_2 built from the raw JSON list in second
                // and V8.k_2.g.
                val list = m as MutableList<Any?>
                val rawJsons = this.second as List<*>
                list.add(
                    l_2(
                        rawJsons,
                        V8.k_2.g,
                    ),
                )
                z_2.a
            }
            2 -> {
                val subscription = m as C

                // Only y_2 subscriptions add their resolved value to the end of first, yet the
                // branch returns true for every subscription.
                if (subscription is y_2) {
                    val value = subscription.c.w.a(this.second as Q8.i)
                    (this.first as h9.p_2).addLast(value)
                }

                true
            }
            3 -> {
                // Forwards the nullable result to the callback in first, then clears the bitmap
                // load references tag on the view in second.
                val bitmap = m as V7.i?
                (this.first as v9.c_2).invoke(bitmap)
                ((this.second as E_2) as o_2).setTag(
                    R.id.bitmap_load_references_tag,
                    null,
                )
                z_2.a
            }
            4 -> {
                val options = m as D_2
                // The four fields of options.a are reset to 0, 0, -1 and -1 in every call, before
                // the destination check, even when first is not a w.
                options.a.e = 0
                options.a.f = 0
                options.a.g = -1
                options.a.h = -1
                if (this.first as u_2 is w) {
                    val controller = this.second as n_2
                    val hierarchy = com.facebook.appevents.g_2.y(
                        this.first as u_2,
                    )
                    // The current destination is read again on each pass; if any destination in
                    // the hierarchy of first is the current one, invoke returns at once and
                    // options.d and options.f stay unchanged.
                    for (navDestination in hierarchy) {
                        val currentDestination =
                            (controller.g.g() as androidx.navigation.i?)?.c?.c
                        if (navDestination != currentDestination) {
                            continue
                        }
                        return z_2.a
                    }
                    val graph = controller.f()
                    // Otherwise options.d takes the id i of the destination C9.o_2.b1 picks from
                    // the sequence built over graph.m, and options.f is set to true.
                    options.d = (C9.o_2.b1(
                        C9.o_2.Z0(graph.f(graph.m, true), androidx.navigation.b_2.m)
                    ) as u_2).i
                    options.f = true
                }
                z_2.a
            }
            5 -> {
                val stateDescription = m as String
                // Stores the description on the view in second through a K_2 accessor keyed by
                // tag_state_description with CharSequence as the value type.
                K_2(
                    com.inmobi.ads.R.id.tag_state_description,
                    CharSequence::class.java,
                    64,
                    30,
                    2,
                ).g(
                    this.second as View,
                    stateDescription,
                )

                z_2.a
            }
            6 -> {
                val value = m as Boolean
                val view = this.second as ViewGroup
                (view as m_2).setNeedClipping(value)

                val parent = view.getParent()
                // Turning clipping off also stops the parent ViewGroup from clipping children;
                // turning it back on leaves the parent unchanged.
                if (!value && parent is ViewGroup) {
                    parent.setClipChildren(false)
                }

                z_2.a
            }
            7 -> {
                val orientation = m as y1

                // Only orientations whose switch-map entry is 1 become 0; every other orientation,
                // including any with no mapping, whose entry is 0, becomes 1.
                val orientationValue = when (H_2.`$SwitchMap$b9$y1`[orientation.ordinal]) {
                    1 -> 0
                    else -> 1
                }
                (this.first as r_2).setOrientation(orientationValue)

                z_2.a
            }
            8 -> {
                val orientation = m as y1

                // Uses the same mapping as mode 7, applied to the wrap direction instead.
                val wrapDirection = when (H_2.`$SwitchMap$b9$y1`[orientation.ordinal]) {
                    1 -> 0
                    else -> 1
                }
                (this.first as f8.D_2).setWrapDirection(wrapDirection)

                z_2.a
            }
            9 -> {
                val scale = m as d3_2
                val imageScale = d2.c_2.Y0(
                    scale
                )
                (this.second as f8.o_2).setImageScale(imageScale)
                z_2.a
            }
            10 -> {
                // The state is stored in the holder in first even when null, but text and cursor
                // position d are applied only for a non-null state.
                val state = m as W7.f_2?
                (this.first as I_2).b = state
                if (state != null) {
                    (this.second as f8.p_2)
                        .setText(state.j())
                    (this.second as f8.p_2)
                        .setSelection(state.d)
                }
                z_2.a
            }
            11 -> {
                val value = m as String
                val name = (this.first as I_2).b
                // Nothing is written until the holder in first has received a name; after that
                // each value goes to z under that name.
                if (name != null) {
                    (this.second as Z7.u_2).z(
                        name as String,
                        value,
                    )
                }
                z_2.a
            }
            12 -> {
                val visibility = m as j8_2
                val adapter = this.first as q0_2
                val item = this.second as h9.C
                // Visibility is tracked per item key item.b in adapter.n, and a missing entry
                // counts as hidden; only GONE counts as hidden, so INVISIBLE still keeps the item
                // in the list.
                val wasVisible =
                    adapter.n[item.b] as Boolean? ?: false
                val isVisible = visibility != j8_2.GONE
                val items =
                    adapter.l as MutableList<h9.C>
                if (!wasVisible && isVisible) {
                    // The item is inserted before the first item with a larger a, keeping the list
                    // ordered by a: with a values 1, 3, 5 an item with a = 4 goes to index 2, and
                    // one larger than all goes to the end.
                    val indexToInsert = items.indexOfFirst {
                        it.a > item.a
                    }.takeIf { found ->
                        found != -1
                    } ?: items.size
                    items.add(
                        indexToInsert,
                        item,
                    )
                    adapter.notifyItemInserted(indexToInsert)
                } else if (wasVisible && !isVisible) {
                    // The item must still be in the list here; if it is not, indexOf gives -1 and
                    // removeAt throws.
                    val indexToRemove = items.indexOf(
                        item,
                    )
                    items.removeAt(indexToRemove)
                    adapter.notifyItemRemoved(indexToRemove)
                }

                // The map is updated after the list change, so the next call compares against the
                // visibility just applied.
                adapter.n[item.b] = isVisible

                z_2.a
            }
            13 -> {
                val option = m as o5_2
                // Returns whether the option's value resolved with first equals second; a null
                // second matches only a null resolved value.
                option.b.a(this.first as Q8.i) == (this.second as String?)
            }
            14 -> {
                val action = m as M_2
                val binder = this.first as E0_2
                val builder = binder.g as c8.f_2
                val resolver = this.second as Q8.i
                val url = action.d
                // The url is resolved only when action.d is set, and a non-null uri only gates the
                // call to R4.c_2.z with the builder's provided value.
                val uri = if (url != null) {
                    url.a(resolver) as Uri?
                } else {
                    null
                }
                if (uri != null) {
                    R4.c_2.z(
                        builder.a.get(),
                    )
                }
                z_2.a
            }
            15 -> {
                // A null image leaves the view in second untouched; a result that is neither
                // V7.h_2 nor V7.g_2 makes the view visible without changing its content.
                val image = m as V7.i?
                if (image != null) {
                    val view = this.second as ImageView
                    // first is made visible even when no image arrived.
                    view.setVisibility(View.VISIBLE)
                    if (image is V7.h_2) {
                        view.setImageDrawable(
                            image.a,
                        )
                    } else if (image is V7.g_2) {
                        view.setImageBitmap(
                            image.a,
                        )
                    }
                }
                (this.first as Q7.d_2).setVisibility(View.VISIBLE)
                z_2.a
            }
            16 -> {
                val result = m as ActivityResult
                val resultCode = result.b
                // Any code other than RESULT_OK finishes the activity held in second.
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the client from first is fetched and
                    // com.facebook.internal.g_2.k() runs before the result code and data c are
                    // passed to client.n.
                    val client = (this.first as v_2).b()
                    com.facebook.internal.g_2.k()
                    client.n(
                        com.facebook.o_2.i,
                        resultCode,
                        result.c,
                    )
                } else {
                    (this.second as androidx.fragment.app.H_2).finish()
                }
                z_2.a
            }
            17 -> {
                // The position is stored in first before the adapter check, so it is kept even
                // when no tabs adapter or pager exists yet.
                val position = (m as Number).toLong()
                (this.first as e8.f_2).i = position
                val divTabsAdapter = (this.second as f8.B).getDivTabsAdapter()

                if (divTabsAdapter != null) {
                    val pager = divTabsAdapter.x
                    if (pager != null) {
                        // An arithmetic shift by 31 gives 0 or -1 exactly when the value fits in
                        // an Int: 5,000,000,000 shifts to 2 and becomes Int.MAX_VALUE, and
                        // -3,000,000,000 shifts to -2 and becomes Int.MIN_VALUE.
                        val high = position shr 31

                        // clamp the position to the Int range
                        val index = if (high == 0L || high == -1L) {
                            position.toInt()
                        } else if (position > 0L) {
                            Int.MAX_VALUE
                        } else {
                            Int.MIN_VALUE
                        }
                        val viewPager: O8.u_2 = pager.c as O8.w
                        // The pager is moved, with smooth scrolling, only when its current item
                        // differs, so repeating the same position does nothing.
                        if (viewPager.getCurrentItem() != index) {
                            viewPager.setCurrentItem(index, true)
                        }
                    }
                }
                z_2.a
            }
            18 -> {
                val controller: n_2 = this.first as androidx.navigation.z_2
                val owner = this.second as LifecycleOwner
                // Moves the controller's lifecycle observer t from the previous owner p to the new
                // owner; passing the current owner again does nothing, and the method returns
                // r0.y_2() in both cases.
                if (owner != controller.p) {
                    val previousOwner = controller.p
                    val observer = controller.t
                    if (previousOwner != null) {
                        previousOwner.lifecycle?.removeObserver(observer)
                    }
                    controller.p = owner
                    owner.lifecycle.addObserver(observer)
                }
                r0.y_2()
            }
            19 -> {
                r0.m_2(
                    1,
                    this.first as State<*>,
                    this.second as r0.h_2,
                )
            }
            else -> {
                // A null error means success, and getCompleted on the Deferred in second throws
                // unless it has already completed, so this branch must run only after completion.
                // On the JVM the kotlinx.coroutines CancellationException is this
                // java.util.concurrent type, so coroutine cancellation takes the cancel path.
                val error = m as Throwable?
                val completer = this.first as E.i

                if (error != null) {
                    if (error is CancellationException) {
                        // In all three paths d is set to true first, and a, b and c are cleared
                        // only when the future in b exists and its cancel, l or k call returns
                        // true.
                        completer.d = true
                        val future = completer.b
                        val cancelled = future != null &&
                            (future.d as E.j_2).cancel(true)
                        if (cancelled) {
                            completer.a = null
                            completer.b = null
                            completer.c = null
                        }
                    } else {
                        completer.d = true
                        val future = completer.b
                        val failed = future != null &&
                            (future.d as E.j_2).l(error)
                        if (failed) {
                            completer.a = null
                            completer.b = null
                            completer.c = null
                        }
                    }
                } else {
                    val completed = (this.second as Deferred<*>)
                        .getCompleted()
                    completer.d = true
                    val future = completer.b
                    val set = future != null &&
                        (future.d as E.j_2).k(completed)

                    if (set) {
                        completer.a = null
                        completer.b = null
                        completer.c = null
                    }
                }
                z_2.a
            }
        }
        // Mode 4 can return z_2.a directly from inside the loop, bypassing this return.
        return any
    }

}
