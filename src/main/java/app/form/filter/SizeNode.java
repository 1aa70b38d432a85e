/*
 * Base of two variants. structureHash adds 31 to a SizeSpec's value hash or 62 to a BorderSpec's
 * border hash, and caches the first result in cachedHash. Other subclasses throw
 * NoWhenBranchMatchedException, and a null payload throws NullPointerException.
 */
package app.form.filter;

import hashing.StructureHashable;
import kotlin.NoWhenBranchMatchedException;

public abstract class SizeNode implements StructureHashable {

    public Integer cachedHash;

    // Cached; each variant offsets its payload's hash by a distinct multiple of 31.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        int computed;

        if (this instanceof SizeSpec p) {
            computed = p.value.structureHash() + 31;
        } else if (this instanceof BorderSpec p) {
            computed = p.border.structureHash() + 62;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        this.cachedHash = computed;
        return computed;

    }
}
