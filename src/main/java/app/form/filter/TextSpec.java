/*
 * Holds one TextBlockModel, the text field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class TextSpec extends ComponentNode {
    public final TextBlockModel text;

    public TextSpec(TextBlockModel text) {
        this.text = text;
    }
}
