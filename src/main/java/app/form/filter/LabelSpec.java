/*
 * Holds one TextModel, the label field, as a LabelNode subtype.
 */
package app.form.filter;

public final class LabelSpec extends LabelNode {
    public final TextModel label;

    public LabelSpec(TextModel label) {
        this.label = label;
    }
}
