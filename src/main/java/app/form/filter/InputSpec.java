/*
 * Holds one InputModel, the input field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class InputSpec extends ComponentNode {
    public final InputModel input;

    public InputSpec(InputModel input) {
        this.input = input;
    }
}
