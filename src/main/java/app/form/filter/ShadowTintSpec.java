/*
 * Holds one ShadowTintModel, the shadowTint field, as a TintNode subtype.
 */
package app.form.filter;

public final class ShadowTintSpec extends TintNode {
    public final ShadowTintModel shadowTint;

    public ShadowTintSpec(ShadowTintModel shadowTint) {
        this.shadowTint = shadowTint;
    }
}
