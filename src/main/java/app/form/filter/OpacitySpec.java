/*
 * Holds one OpacityModel, the opacity field, as a StyleNode subtype.
 */
package app.form.filter;

public final class OpacitySpec extends StyleNode {
    public final OpacityModel opacity;

    public OpacitySpec(OpacityModel opacity) {
        this.opacity = opacity;
    }
}
