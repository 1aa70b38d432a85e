/*
 * Holds one TintModel, the tint field, as a TintNode subtype.
 */
package app.form.filter;

public final class TintSpec extends TintNode {
    public final TintModel tint;

    public TintSpec(TintModel tint) {
        this.tint = tint;
    }
}
