/*
 * Holds one TintFillModel, the tintFill field, as a ModifierNode subtype.
 */
package app.form.filter;

public final class TintFillSpec extends ModifierNode {
    public final TintFillModel tintFill;

    public TintFillSpec(TintFillModel tintFill) {
        this.tintFill = tintFill;
    }
}
