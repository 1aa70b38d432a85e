/*
 * Holds a SizeModel as a FillNode variant, hashed as its structureHash plus 124.
 */
package app.form.filter;

public final class SizeFillSpec extends FillNode {
    public final SizeModel size;

    public SizeFillSpec(SizeModel size) {
        this.size = size;
    }
}
