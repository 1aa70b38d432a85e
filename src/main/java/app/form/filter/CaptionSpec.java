/*
 * Holds one CaptionModel, the caption field, as a CaptionNode subtype.
 */
package app.form.filter;

public final class CaptionSpec extends CaptionNode {
    public final CaptionModel caption;

    public CaptionSpec(CaptionModel caption) {
        this.caption = caption;
    }
}
