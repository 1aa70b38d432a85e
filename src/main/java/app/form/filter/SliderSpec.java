/*
 * Holds one SliderModel, the slider field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class SliderSpec extends ComponentNode {
    public final SliderModel slider;

    public SliderSpec(SliderModel slider) {
        this.slider = slider;
    }
}
