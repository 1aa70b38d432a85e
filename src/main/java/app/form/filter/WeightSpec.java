/*
 * Holds one WeightModel, the weight field, as a ModifierNode subtype.
 */
package app.form.filter;

public final class WeightSpec extends ModifierNode {
    public final WeightModel weight;

    public WeightSpec(WeightModel weight) {
        this.weight = weight;
    }
}
