/*
 * Holds one SelectModel, the select field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class SelectSpec extends ComponentNode {
    public final SelectModel select;

    public SelectSpec(SelectModel select) {
        this.select = select;
    }
}
