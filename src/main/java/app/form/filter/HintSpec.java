/*
 * Holds one HintModel, the hint field, as a LabelNode subtype.
 */
package app.form.filter;

public final class HintSpec extends LabelNode {
    public final HintModel hint;

    public HintSpec(HintModel hint) {
        this.hint = hint;
    }
}
