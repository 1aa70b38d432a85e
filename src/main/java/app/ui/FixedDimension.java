/*
 * Holds one float as an immutable fixed dimension, with value equality, a matching hash and a text
 * form that starts with Fixed(valuePx=.
 */
package app.ui;

import dimension.LogUtils;
import util.ComposeNodeHelper;

public final class FixedDimension extends LogUtils {

    public final float value;

    public FixedDimension(float value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FixedDimension)) {
            return false;
        }
        FixedDimension fixedDimension = (FixedDimension) obj;
        // Float.compare treats NaN as equal to NaN and keeps 0.0f and -0.0f unequal, and
        // hashCode's floatToIntBits follows the same rule.
        return Float.compare(value, fixedDimension.value) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(value);
    }

    @Override
    public final String toString() {
        return ComposeNodeHelper.finish(new StringBuilder("Fixed(valuePx="), value, ')');
    }
}
