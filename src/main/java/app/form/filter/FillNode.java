/*
 * Base of five variants. structureHash finds the concrete subclass through an instanceof chain and
 * adds 31 times its position in that chain to the payload's structureHash, then caches the result
 * in cachedHash. For example, a SizeFillSpec whose size hashes to 6 yields 130. An unlisted
 * subclass throws NoWhenBranchMatchedException, and a null payload throws NullPointerException.
 */
package app.form.filter;

import hashing.StructureHashable;
import kotlin.NoWhenBranchMatchedException;

public abstract class FillNode implements StructureHashable {

    public Integer cachedHash;

    // Cached; each variant offsets its payload's hash by a distinct multiple of 31.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        int computed;

        if (this instanceof SpacingSpec p) {
            computed = p.spacing.structureHash() + 31;
        } else if (this instanceof MarginFillSpec p) {
            computed = p.margin.structureHash() + 62;
        } else if (this instanceof FillSpec p) {
            computed = p.fill.structureHash() + 93;
        } else if (this instanceof SizeFillSpec p) {
            computed = p.size.structureHash() + 124;
        } else if (this instanceof PaddingFillSpec p) {
            computed = p.padding.structureHash() + 155;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        this.cachedHash = computed;
        return computed;

    }
}
