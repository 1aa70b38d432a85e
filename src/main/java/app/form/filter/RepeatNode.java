/*
 * Base of two variants. structureHash adds 31 to a GroupRowSpec's group hash or 62 to a RowSpec's
 * row hash, and stores the first result in cachedHash for reuse. Other subclasses throw
 * NoWhenBranchMatchedException, and a null payload throws NullPointerException.
 */
package app.form.filter;

import hashing.StructureHashable;
import kotlin.NoWhenBranchMatchedException;

public abstract class RepeatNode implements StructureHashable {

    public Integer cachedHash;

    // Cached; each variant offsets its payload's hash by a distinct multiple of 31.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        int computed;

        if (this instanceof GroupRowSpec p) {
            computed = p.group.structureHash() + 31;
        } else if (this instanceof RowSpec p) {
            computed = p.row.structureHash() + 62;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        this.cachedHash = computed;
        return computed;

    }
}
