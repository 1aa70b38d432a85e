/*
 * Holds one GlowModel, the glow field, as a StyleNode subtype.
 */
package app.form.filter;

public final class GlowSpec extends StyleNode {
    public final GlowModel glow;

    public GlowSpec(GlowModel glow) {
        this.glow = glow;
    }
}
