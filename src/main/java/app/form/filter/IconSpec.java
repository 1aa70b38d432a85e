/*
 * Holds one IconModel, the icon field, as a ComponentNode subtype.
 */
package app.form.filter;

public final class IconSpec extends ComponentNode {
    public final IconModel icon;

    public IconSpec(IconModel icon) {
        this.icon = icon;
    }
}
