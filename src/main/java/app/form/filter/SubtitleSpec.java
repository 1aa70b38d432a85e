/*
 * Holds one TextModel, the subtitle field, as a LabelNode subtype.
 */
package app.form.filter;

public final class SubtitleSpec extends LabelNode {
    public final TextModel subtitle;

    public SubtitleSpec(TextModel subtitle) {
        this.subtitle = subtitle;
    }
}
