/*
 * Holds one BoxModel, the box field, as a StyleNode subtype.
 */
package app.form.filter;

public final class BoxSpec extends StyleNode {
    public final BoxModel box;

    public BoxSpec(BoxModel box) {
        this.box = box;
    }
}
