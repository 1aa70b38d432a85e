/*
 * Holds one BorderTintModel, the borderTint field, as a TintNode subtype.
 */
package app.form.filter;

public final class BorderTintSpec extends TintNode {
    public final BorderTintModel borderTint;

    public BorderTintSpec(BorderTintModel borderTint) {
        this.borderTint = borderTint;
    }
}
