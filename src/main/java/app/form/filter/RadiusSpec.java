/*
 * Holds one RadiusModel, the radius field, as a StyleNode subtype.
 */
package app.form.filter;

public final class RadiusSpec extends StyleNode {
    public final RadiusModel radius;

    public RadiusSpec(RadiusModel radius) {
        this.radius = radius;
    }
}
