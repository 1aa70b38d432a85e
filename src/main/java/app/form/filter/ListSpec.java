/*
 * Holds one ListModel, the list field, as a ContainerNode subtype.
 */
package app.form.filter;

public final class ListSpec extends ContainerNode {
    public final ListModel list;

    public ListSpec(ListModel list) {
        this.list = list;
    }
}
