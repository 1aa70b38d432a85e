/*
 * Holds one ElevationModel, the elevation field, as a ModifierNode subtype.
 */
package app.form.filter;

public final class ElevationSpec extends ModifierNode {
    public final ElevationModel elevation;

    public ElevationSpec(ElevationModel elevation) {
        this.elevation = elevation;
    }
}
