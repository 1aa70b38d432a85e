/*
 * Holds one ErrorModel, the error field, as a LabelNode subtype.
 */
package app.form.filter;

public final class ErrorSpec extends LabelNode {
    public final ErrorModel error;

    public ErrorSpec(ErrorModel error) {
        this.error = error;
    }
}
