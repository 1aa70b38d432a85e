/*
 * Carries one Measure as a DimensionNode variant, hashed as its structureHash plus 62.
 */
package app.form.filter;

public final class FlexSpec extends DimensionNode {
    public final Measure flex;

    public FlexSpec(Measure flex) {
        this.flex = flex;
    }
}
