/*
 * Holds one BlurModel, the blur field, as a StyleNode subtype.
 */
package app.form.filter;

public final class BlurSpec extends StyleNode {
    public final BlurModel blur;

    public BlurSpec(BlurModel blur) {
        this.blur = blur;
    }
}
