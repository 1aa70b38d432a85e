/*
 * Holds one SpacerModel, the spacer field, as a ColumnNode subtype.
 */
package app.form.filter;

public final class SpacerSpec extends ColumnNode {
    public final SpacerModel spacer;

    public SpacerSpec(SpacerModel spacer) {
        this.spacer = spacer;
    }
}
