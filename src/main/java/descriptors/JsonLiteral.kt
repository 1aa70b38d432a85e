/*
 * Holds a primitive value as its string form plus a flag telling whether it is a string, so
 * equality, hashing and printing all work on that text. An inline descriptor may be attached, but
 * it plays no part in equality or hashing.
 */
package descriptors

import schema.TypeDescriptor
import support.StringQuoting

/**
 * Literal value. [toString] returns the content as is, or quoted when [isString] is set.
 */
public class JsonLiteral internal constructor(
    body: Any,
    @get:JvmName("isString") public val isString: Boolean,
    val inlineDescriptor: TypeDescriptor?,
) : PrimitiveElement() {
    init {
        // Only an inline descriptor, or none, may be attached. Anything else throws
        // IllegalArgumentException during construction.
        require(inlineDescriptor == null || inlineDescriptor.isInline) { "Failed requirement." }
    }

    public override val content: String = body.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as JsonLiteral

        if (isString != other.isString) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isString.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        if (!isString) return content
        return buildString {
            StringQuoting.appendQuoted(this, content)
        }
    }
}
