/*
 * Holds one MenuModel, the menu field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class MenuSpec extends ComponentNode {
    public final MenuModel menu;

    public MenuSpec(MenuModel menu) {
        this.menu = menu;
    }
}
