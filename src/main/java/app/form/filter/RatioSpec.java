/*
 * Carries one Measure as a DimensionNode variant, hashed as its structureHash plus 186.
 */
package app.form.filter;

public final class RatioSpec extends DimensionNode {
    public final Measure ratio;

    public RatioSpec(Measure ratio) {
        this.ratio = ratio;
    }
}
