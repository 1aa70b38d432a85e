/*
 * Holds one TabModel, the tab field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class TabSpec extends ComponentNode {
    public final TabModel tab;

    public TabSpec(TabModel tab) {
        this.tab = tab;
    }
}
