/*
 * Holds one ShapeModel, the shape field, as a StyleNode subtype.
 */
package app.form.filter;

public final class ShapeSpec extends StyleNode {
    public final ShapeModel shape;

    public ShapeSpec(ShapeModel shape) {
        this.shape = shape;
    }
}
