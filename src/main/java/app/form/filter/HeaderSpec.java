/*
 * Holds one HeaderModel, the header field, as a StyleNode subtype.
 */
package app.form.filter;

public final class HeaderSpec extends StyleNode {
    public final HeaderModel header;

    public HeaderSpec(HeaderModel header) {
        this.header = header;
    }
}
