/*
 * Holds one LinkModel, the link field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class LinkSpec extends ComponentNode {
    public final LinkModel link;

    public LinkSpec(LinkModel link) {
        this.link = link;
    }
}
