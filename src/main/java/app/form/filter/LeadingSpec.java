/*
 * Holds a LeadingModel as a ChoiceNode variant, hashed as its structureHash plus 31.
 */
package app.form.filter;

public final class LeadingSpec extends ChoiceNode {
    public final LeadingModel leading;

    public LeadingSpec(LeadingModel leading) {
        this.leading = leading;
    }
}
