/*
 * Holds a MarginModel as a PositionNode variant, hashed as its structureHash plus 31.
 */
package app.form.filter;

public final class MarginSpec extends PositionNode {
    public final MarginModel margin;

    public MarginSpec(MarginModel margin) {
        this.margin = margin;
    }
}
