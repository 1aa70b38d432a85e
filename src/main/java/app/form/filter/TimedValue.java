package app.form.filter;

import hashing.StructureHashable;

/**
 * Pairs a value with a long time; both fields are final.
 */
public final class TimedValue implements StructureHashable {

    public final ValueModel value;

    public final long time;

    public TimedValue(ValueModel value, long time) {
        this.value = value;
        this.time = time;
    }
}
