/*
 * Holds one float as an immutable relative dimension, with value equality, a matching hash and a
 * text form that starts with Relative(value=.
 */
package app.ui;

import dimension.LogUtils;
import util.ComposeNodeHelper;

public final class RelativeDimension
        extends LogUtils {

    public final float value;

    public RelativeDimension(float value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity short-circuits to true; otherwise only another RelativeDimension whose value is
        // Float.compare-equal matches, so a FixedDimension with the same number is never equal.
        if (this != other) {
            if (!(other instanceof RelativeDimension)) {
                return false;
            }
            RelativeDimension relativeDimension = (RelativeDimension) other;
            return Float.compare(value, relativeDimension.value) == 0;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(value);
    }

    @Override
    public final String toString() {
        return ComposeNodeHelper.finish(new StringBuilder("Relative(value="), value, ')');
    }
}
