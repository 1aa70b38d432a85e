package app.form.filter;

import hashing.StructureHashable;

public final class RootNode implements StructureHashable {
    public Integer cachedHash;

    // Cached; the root has no payload, so its class hash stands in.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        // With no payload, every RootNode instance gets this same hash value.
        int computed = RootNode.class.hashCode();

        this.cachedHash = computed;
        return computed;

    }
}
