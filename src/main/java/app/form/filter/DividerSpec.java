/*
 * Holds one DividerModel, the divider field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class DividerSpec extends ComponentNode {
    public final DividerModel divider;

    public DividerSpec(DividerModel divider) {
        this.divider = divider;
    }
}
