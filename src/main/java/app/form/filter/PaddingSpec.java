/*
 * Holds one InsetsModel, the insets field, as a FrameNode subtype.
 */
package app.form.filter;

public final class PaddingSpec extends FrameNode {
    public final InsetsModel insets;

    public PaddingSpec(InsetsModel insets) {
        this.insets = insets;
    }
}
