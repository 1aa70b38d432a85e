/*
 * Predicate that is true only for null, shared through a single companion instance.
 */
package app.functions

class NullCheckPredicate : Function1<Any?, Boolean> {
    override fun invoke(p1: Any?): Boolean = p1 == null

    companion object { val instance = NullCheckPredicate() }
}
