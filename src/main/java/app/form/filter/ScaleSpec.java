/*
 * Holds a ScaleModel as a TransformNode variant, hashed as its structureHash plus 31.
 */
package app.form.filter;

public final class ScaleSpec extends TransformNode {
    public final ScaleModel scale;

    public ScaleSpec(ScaleModel scale) {
        this.scale = scale;
    }
}
