/*
 * Holds one SwitchModel, in the field state, as a ToggleNode subtype.
 */
package app.form.filter;

public final class SwitchSpec extends ToggleNode {
    public final SwitchModel state;

    public SwitchSpec(SwitchModel state) {
        this.state = state;
    }
}
