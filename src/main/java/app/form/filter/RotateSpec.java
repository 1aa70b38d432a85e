/*
 * Carries a Measure as a TransformNode variant, hashed as its structureHash plus 62.
 */
package app.form.filter;

public final class RotateSpec extends TransformNode {
    public final Measure rotate;

    public RotateSpec(Measure rotate) {
        this.rotate = rotate;
    }
}
