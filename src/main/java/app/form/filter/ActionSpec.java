/*
 * Holds one SpacingModel, the action field, as an ActionNode subtype.
 */
package app.form.filter;

public final class ActionSpec extends ActionNode {
    public final SpacingModel action;

    public ActionSpec(SpacingModel action) {
        this.action = action;
    }
}
