/*
 * Holds one TableModel, the table field, as a ContainerNode subtype.
 */
package app.form.filter;

public final class TableSpec extends ContainerNode {
    public final TableModel table;

    public TableSpec(TableModel table) {
        this.table = table;
    }
}
