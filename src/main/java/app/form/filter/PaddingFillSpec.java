/*
 * Holds a PaddingModel as a FillNode variant, hashed as its structureHash plus 155.
 */
package app.form.filter;

public final class PaddingFillSpec extends FillNode {
    public final PaddingModel padding;

    public PaddingFillSpec(PaddingModel padding) {
        this.padding = padding;
    }
}
