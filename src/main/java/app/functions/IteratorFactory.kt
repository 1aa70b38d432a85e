/*
 * Makes several kinds of source iterable, with kind choosing how each call gets a fresh iterator.
 * Kinds 3 to 7 walk typed arrays, kinds 0 to 2 go through C9, J9 or V7, and any kind above 7 first
 * invokes the source as a function.
 */
package app.functions

import s.M_2

class IteratorFactory(val source: Any?, val kind: Int) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> = when (kind) {
        0 -> (source as C9.l_2).iterator()
        1 -> J9.i((source as J9.g_2))
        2 -> V7.k_2(source as M_2, 0)
        3 -> (source as Array<*>).iterator()
        4 -> (source as IntArray).iterator()
        5 -> (source as LongArray).iterator()
        6 -> (source as FloatArray).iterator()
        7 -> (source as DoubleArray).iterator()
        else -> C9.b_2((source as Function0<*>).invoke() as Iterator<Any?>)
    }
}
