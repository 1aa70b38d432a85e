/*
 * Holds a MarginFillModel as a FillNode variant, hashed as its structureHash plus 62.
 */
package app.form.filter;

public final class MarginFillSpec extends FillNode {
    public final MarginFillModel margin;

    public MarginFillSpec(MarginFillModel margin) {
        this.margin = margin;
    }
}
