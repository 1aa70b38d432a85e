/*
 * Holds one ColumnModel, the column field, as a ColumnNode subtype.
 */
package app.form.filter;

public final class ColumnSpec extends ColumnNode {
    public final ColumnModel column;

    public ColumnSpec(ColumnModel column) {
        this.column = column;
    }
}
