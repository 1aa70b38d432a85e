/*
 * Holds a BorderModel as a SizeNode variant, hashed as its structureHash plus 62.
 */
package app.form.filter;

public final class BorderSpec extends SizeNode {
    public final BorderModel border;

    public BorderSpec(BorderModel border) {
        this.border = border;
    }
}
