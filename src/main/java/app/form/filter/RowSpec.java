/*
 * Holds a RowModel as a RepeatNode variant, hashed as its structureHash plus 62.
 */
package app.form.filter;

public final class RowSpec extends RepeatNode {
    public final RowModel row;

    public RowSpec(RowModel row) {
        this.row = row;
    }
}
