/*
 * Holds one ShadowModel, the shadow field, as a StyleNode subtype.
 */
package app.form.filter;

public final class ShadowSpec extends StyleNode {
    public final ShadowModel shadow;

    public ShadowSpec(ShadowModel shadow) {
        this.shadow = shadow;
    }
}
