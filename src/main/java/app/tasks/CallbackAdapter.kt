package app.tasks

import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.Rgb

import com.chartboost.sdk.impl.b2
import com.google.android.gms.tasks.OnSuccessListener

import functions.UnaryFunction

/**
 * Adapts a single function object either to a Tasks success listener or to a
 * color space DoubleFunction; kind selects which call is made.
 */
class CallbackAdapter(
    val target: UnaryFunction,
    val kind: Int,
) : OnSuccessListener<Any?>, DoubleFunction {

    override fun invoke(x: Double): Double = when (kind) {
        // Kinds 1, 2 and 3 each map to their own Rgb call; every other kind, including 0, falls
        // through to Rgb.c.
        1 -> Rgb.f(target, x)
        2 -> Rgb.k(target, x)
        3 -> Rgb.m(target, x)
        else -> Rgb.c(target, x)
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            // Only kind 0 routes the result through b2.a; every other kind calls target directly.
            0 -> b2.a(target, result)
            else -> target.invoke(result)
        }
    }
}
