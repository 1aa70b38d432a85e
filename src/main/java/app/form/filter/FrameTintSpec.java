/*
 * Holds one FrameTintModel, the frameTint field, as a CaptionNode subtype.
 */
package app.form.filter;

public final class FrameTintSpec extends CaptionNode {
    public final FrameTintModel frameTint;

    public FrameTintSpec(FrameTintModel frameTint) {
        this.frameTint = frameTint;
    }
}
