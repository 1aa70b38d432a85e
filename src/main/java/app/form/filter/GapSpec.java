/*
 * Holds one GapModel, the gap field, as a ModifierNode subtype.
 */
package app.form.filter;

public final class GapSpec extends ModifierNode {
    public final GapModel gap;

    public GapSpec(GapModel gap) {
        this.gap = gap;
    }
}
