/*
 * Kind 0 casts its argument to a number, then always throws an out-of-bounds error naming the
 * index; other kinds remove that index from the given mutable list.
 */
package app.functions

class IndexedAccessLambda(val index: Int, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            (p1 as Number).toInt()
            throw IndexOutOfBoundsException("Sequence doesn't contain element at index $index.")
        }
        else -> {
            (p1 as MutableList<*>).removeAt(index)
            Unit
        }
    }
}
