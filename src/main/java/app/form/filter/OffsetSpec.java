/*
 * Carries one Measure as a DimensionNode variant, hashed as its structureHash plus 93.
 */
package app.form.filter;

public final class OffsetSpec extends DimensionNode {
    public final Measure offset;

    public OffsetSpec(Measure offset) {
        this.offset = offset;
    }
}
