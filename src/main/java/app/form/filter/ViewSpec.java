/*
 * Holds one ViewModel, the view field, as a ViewNode subtype.
 */
package app.form.filter;

public final class ViewSpec extends ViewNode {
    public final ViewModel view;

    public ViewSpec(ViewModel view) {
        this.view = view;
    }
}
