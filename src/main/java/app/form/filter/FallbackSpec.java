/*
 * Holds a FallbackModel as a ChoiceNode variant, hashed as its structureHash plus 93.
 */
package app.form.filter;

public final class FallbackSpec extends ChoiceNode {
    public final FallbackModel fallback;

    public FallbackSpec(FallbackModel fallback) {
        this.fallback = fallback;
    }
}
