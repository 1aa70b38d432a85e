/*
 * Base of two variants. structureHash adds 31 to a PaddedWrapSpec's wrapped hash or 62 to a
 * WrapSpec's wrapped hash, and caches the first result in cachedHash. The two wrapped fields share
 * a name but differ in type. Other subclasses throw NoWhenBranchMatchedException.
 */
package app.form.filter;

import hashing.StructureHashable;
import kotlin.NoWhenBranchMatchedException;

public abstract class WrapNode implements StructureHashable {

    public Integer cachedHash;

    // Cached; each variant offsets its payload's hash by a distinct multiple of 31.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        int computed;

        if (this instanceof PaddedWrapSpec p) {
            computed = p.wrapped.structureHash() + 31;
        } else if (this instanceof WrapSpec p) {
            computed = p.wrapped.structureHash() + 62;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        this.cachedHash = computed;
        return computed;

    }
}
