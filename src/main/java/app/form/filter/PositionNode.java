/*
 * Base of two variants. structureHash adds 31 to a MarginSpec's margin hash or 62 to an
 * AnchorSpec's value hash, and caches the first result in cachedHash. For example, a payload
 * hashing to 4 gives 35 or 66. Any other subclass throws NoWhenBranchMatchedException.
 */
package app.form.filter;

import hashing.StructureHashable;
import kotlin.NoWhenBranchMatchedException;

public abstract class PositionNode implements StructureHashable {

    public Integer cachedHash;

    // Cached; each variant offsets its payload's hash by a distinct multiple of 31.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        int computed;

        if (this instanceof MarginSpec p) {
            computed = p.margin.structureHash() + 31;
        } else if (this instanceof AnchorSpec p) {
            computed = p.value.structureHash() + 62;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        this.cachedHash = computed;
        return computed;

    }
}
