/*
 * Holds a PaddedWrapModel as a WrapNode variant, hashed as its structureHash plus 31.
 */
package app.form.filter;

public final class PaddedWrapSpec extends WrapNode {
    public final PaddedWrapModel wrapped;

    public PaddedWrapSpec(PaddedWrapModel wrapped) {
        this.wrapped = wrapped;
    }
}
