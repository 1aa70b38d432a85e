/*
 * Holds one ButtonModel, the button field, as a ContentNode subtype.
 */
package app.form.filter;

public final class ButtonSpec extends ContentNode {
    public final ButtonModel button;

    public ButtonSpec(ButtonModel button) {
        this.button = button;
    }
}
