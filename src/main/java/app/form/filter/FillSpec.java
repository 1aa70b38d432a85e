/*
 * Holds a FillModel as a FillNode variant, hashed as its structureHash plus 93.
 */
package app.form.filter;

public final class FillSpec extends FillNode {
    public final FillModel fill;

    public FillSpec(FillModel fill) {
        this.fill = fill;
    }
}
