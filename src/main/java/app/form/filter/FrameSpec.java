/*
 * Holds one FrameModel, the frame field, as a FrameNode subtype.
 */
package app.form.filter;

public final class FrameSpec extends FrameNode {
    public final FrameModel frame;

    public FrameSpec(FrameModel frame) {
        this.frame = frame;
    }
}
