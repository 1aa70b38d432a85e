/*
 * A holder class with a private constructor and an empty companion object.
 */
package app.storage

class Utils private constructor() {
    companion object {
    }
}
