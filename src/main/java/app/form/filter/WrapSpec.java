/*
 * Carries a Measure as a WrapNode variant, hashed as its structureHash plus 62.
 */
package app.form.filter;

public final class WrapSpec extends WrapNode {
    public final Measure wrapped;

    public WrapSpec(Measure wrapped) {
        this.wrapped = wrapped;
    }
}
