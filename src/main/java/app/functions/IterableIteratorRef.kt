/*
 * Function object that returns an iterable's iterator, shared through one companion instance.
 */
package app.functions

class IterableIteratorRef : Function1<Iterable<Any?>, Iterator<Any?>> {
    override fun invoke(p1: Iterable<Any?>): Iterator<Any?> = p1.iterator()

    companion object { val instance = IterableIteratorRef() }
}
