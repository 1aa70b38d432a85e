/*
 * Holds a SpacingModel as a FillNode variant, hashed as its structureHash plus 31.
 */
package app.form.filter;

public final class SpacingSpec extends FillNode {
    public final SpacingModel spacing;

    public SpacingSpec(SpacingModel spacing) {
        this.spacing = spacing;
    }
}
