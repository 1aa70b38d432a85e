/*
 * ValueToString converts bound values to strings for ViewBinderBase, storing provider as receiver
 * and runtimeProvider as host.
 */
package app.div.bindings

import M9.B
import androidx.appcompat.widget.E1

class ValueToString(
    provider: B,
    runtimeProvider: E1,
    val mode: Int,
) : ViewBinderBase() {

    init {
        this.receiver = provider
        this.host = runtimeProvider
    }

    override fun convert(value: Any?): String {
        return when (this.mode) {
            // toLong truncates, so 3.9 gives "3".
            0 -> (value as Number).toLong().toString()
            else -> value as String
        }
    }

}
