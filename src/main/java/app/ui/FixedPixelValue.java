/*
 * Wraps one float as an immutable pixel size with value-based equals and hashCode, and a text form
 * that starts with Fixed(valuePx=.
 */
package app.ui;

import sizing.ItemSize;
import util.ComposeNodeHelper;

public final class FixedPixelValue extends ItemSize {

    public final float value;

    public FixedPixelValue(float value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FixedPixelValue)) {
            return false;
        }
        FixedPixelValue fixedPixelValue = (FixedPixelValue) other;
        return Float.compare(value, fixedPixelValue.value) == 0;
    }

    @Override
    public final int hashCode() {
        // floatToIntBits gives identical bits whenever Float.compare reports equality, so equal
        // instances always hash alike, for example two instances holding 1.5f.
        return Float.floatToIntBits(value);
    }

    @Override
    public final String toString() {
        return ComposeNodeHelper.finish(new StringBuilder("Fixed(valuePx="), value, ')');
    }
}
