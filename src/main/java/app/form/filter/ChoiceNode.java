/*
 * Base of three payload-carrying variants, LeadingSpec, TrailingSpec and FallbackSpec, which both
 * methods tell apart with the same instanceof chain. structureHash keeps its first result in
 * cachedHash and returns that on later calls. value hands back the raw payload each time, without
 * caching. Any other subclass throws NoWhenBranchMatchedException from either method.
 */
package app.form.filter;

import hashing.StructureHashable;
import kotlin.NoWhenBranchMatchedException;

public abstract class ChoiceNode implements StructureHashable {

    public Integer cachedHash;

    // Cached; each variant offsets its payload's hash by a distinct multiple of 31.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        int computed;

        if (this instanceof LeadingSpec p) {
            // For example, a payload hashing to 10 gives 41 here, 72 as a TrailingSpec and 103 as
            // a FallbackSpec. A null payload throws NullPointerException.
            computed = p.leading.structureHash() + 31;
        } else if (this instanceof TrailingSpec p) {
            computed = p.trailing.structureHash() + 62;
        } else if (this instanceof FallbackSpec p) {
            computed = p.fallback.structureHash() + 93;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        this.cachedHash = computed;
        return computed;

    }

    // Returns the payload of whichever variant this is.
    public final Object value() {
        Object value;

        if (this instanceof LeadingSpec p) {
            value = p.leading;
        } else if (this instanceof TrailingSpec p) {
            value = p.trailing;
        } else if (this instanceof FallbackSpec p) {
            value = p.fallback;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        return value;
    }
}
