/*
 * Holds one GridModel, the grid field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class GridSpec extends ComponentNode {
    public final GridModel grid;

    public GridSpec(GridModel grid) {
        this.grid = grid;
    }
}
