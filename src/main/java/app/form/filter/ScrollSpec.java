/*
 * Holds one ScrollModel, the scroll field, as a ContainerNode subtype.
 */
package app.form.filter;

public final class ScrollSpec extends ContainerNode {
    public final ScrollModel scroll;

    public ScrollSpec(ScrollModel scroll) {
        this.scroll = scroll;
    }
}
