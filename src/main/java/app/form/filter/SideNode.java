/*
 * Base of two variants. structureHash adds 31 to a LeftNode's left measure hash or 62 to a
 * RightNode's right measure hash, and caches the first result in cachedHash. For example, a
 * measure hashing to 9 gives 40 or 71. Other subclasses throw NoWhenBranchMatchedException.
 */
package app.form.filter;

import hashing.StructureHashable;
import kotlin.NoWhenBranchMatchedException;

public abstract class SideNode implements StructureHashable {

    public Integer cachedHash;

    // Cached; each variant offsets its payload's hash by a distinct multiple of 31.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        int computed;

        if (this instanceof LeftNode p) {
            computed = p.left.structureHash() + 31;
        } else if (this instanceof RightNode p) {
            computed = p.right.structureHash() + 62;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        this.cachedHash = computed;
        return computed;

    }
}
