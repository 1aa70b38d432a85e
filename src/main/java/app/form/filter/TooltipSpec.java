/*
 * Holds one TooltipModel, the tooltip field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class TooltipSpec extends ComponentNode {
    public final TooltipModel tooltip;

    public TooltipSpec(TooltipModel tooltip) {
        this.tooltip = tooltip;
    }
}
