/*
 * Holds a TrailingModel as a ChoiceNode variant, hashed as its structureHash plus 62.
 */
package app.form.filter;

public final class TrailingSpec extends ChoiceNode {
    public final TrailingModel trailing;

    public TrailingSpec(TrailingModel trailing) {
        this.trailing = trailing;
    }
}
