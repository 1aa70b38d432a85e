/*
 * Runs the wrapped block and ignores the argument; kind 0 returns the block's result and every
 * other kind returns Unit.
 */
package app.functions

class ActionLambda(val kind: Int, val block: Function0<*>) : Function1<Any, Any?> {
    override fun invoke(p1: Any): Any? = when (kind) {
        0 -> block()
        else -> {
            block()
            Unit
        }
    }
}
