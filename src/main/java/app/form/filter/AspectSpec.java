/*
 * Carries one Measure as a DimensionNode variant, hashed as its structureHash plus 31.
 */
package app.form.filter;

public final class AspectSpec extends DimensionNode {
    public final Measure aspect;

    public AspectSpec(Measure aspect) {
        this.aspect = aspect;
    }
}
