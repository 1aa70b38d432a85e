/*
 * Holds one ScrimModel, the scrim field, as a ModifierNode subtype.
 */
package app.form.filter;

public final class ScrimSpec extends ModifierNode {
    public final ScrimModel scrim;

    public ScrimSpec(ScrimModel scrim) {
        this.scrim = scrim;
    }
}
