/*
 * Holds one ProgressModel, the progress field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class ProgressSpec extends ComponentNode {
    public final ProgressModel progress;

    public ProgressSpec(ProgressModel progress) {
        this.progress = progress;
    }
}
