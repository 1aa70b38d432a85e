/*
 * Holds one ToggleModel, the toggle field, as a ToggleNode subtype.
 */
package app.form.filter;

public final class ToggleSpec extends ToggleNode {
    public final ToggleModel toggle;

    public ToggleSpec(ToggleModel toggle) {
        this.toggle = toggle;
    }
}
