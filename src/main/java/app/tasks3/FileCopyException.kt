/*
 * An IOException whose message joins the source, an optional " -> dest" and an optional ":
 * message", e.g. "a.txt -> b.txt: denied"; the other constructors pass through to IOException.
 */
package app.tasks3

import java.io.File
import java.io.IOException

open class FileCopyException : IOException {
    constructor(
        source: File,
        dest: File?,
        message: String?
    ) : super(buildString {
            append(source.toString())
            if (dest != null) {
                append(" -> ")
                append(dest)
            }
            if (message != null) {
                append(": ")
                append(message)
            }
        })

    constructor() : super()

    constructor(cause: Throwable?) : super(cause)
}
