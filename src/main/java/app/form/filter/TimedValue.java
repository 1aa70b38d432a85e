/*
 * Pairs a ValueModel with a long time and hashes the pair once, caching the sum of the value's
 * structureHash and the time's Long.hashCode.
 */
package app.form.filter;

import hashing.StructureHashable;

public final class TimedValue implements StructureHashable {

    public Integer cachedHash;

    public final ValueModel value;

    public final long time;

    public TimedValue(ValueModel value, long time) {
        this.value = value;
        this.time = time;
    }

    // Cached; the value's hash plus the time's.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        // Long.hashCode XORs the high and low 32 bits, so a time of 5 adds 5. A null value throws
        // NullPointerException.
        int computed = this.value.structureHash() + Long.hashCode(this.time);

        this.cachedHash = computed;
        return computed;

    }
}
