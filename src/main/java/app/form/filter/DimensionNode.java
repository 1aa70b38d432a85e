/*
 * Base of eight payload-carrying variants. structureHash finds the concrete subclass with an
 * instanceof chain and adds a fixed offset to the payload's own structureHash. The offsets step by
 * 31 in chain order, so AspectSpec adds 31, RatioSpec adds 186 and OrderSpec adds 248. The first
 * result is kept in cachedHash and returned from then on.
 */
package app.form.filter;

import hashing.StructureHashable;
import kotlin.NoWhenBranchMatchedException;

public abstract class DimensionNode implements StructureHashable {

    public Integer cachedHash;

    // Cached; each variant offsets its payload's hash by a distinct multiple of 31.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        int computed;

        if (this instanceof AspectSpec p) {
            computed = p.aspect.structureHash() + 31;
        } else if (this instanceof FlexSpec p) {
            computed = p.flex.structureHash() + 62;
        } else if (this instanceof OffsetSpec p) {
            computed = p.offset.structureHash() + 93;
        } else if (this instanceof GrowSpec p) {
            computed = p.value.structureHash() + 124;
        } else if (this instanceof ShrinkSpec p) {
            computed = p.value.structureHash() + 155;
        } else if (this instanceof RatioSpec p) {
            computed = p.ratio.structureHash() + 186;
        } else if (this instanceof BasisSpec p) {
            computed = p.value.structureHash() + 217;
        } else if (this instanceof OrderSpec p) {
            computed = p.value.structureHash() + 248;
        } else {
            // Any subclass not matched above lands here and throws NoWhenBranchMatchedException,
            // and the cache stays unset.
            throw new NoWhenBranchMatchedException();
        }

        this.cachedHash = computed;
        return computed;

    }
}
