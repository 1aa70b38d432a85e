/*
 * Carries a Measure as a SideNode variant, hashed as its structureHash plus 31.
 */
package app.form.filter;

public final class LeftNode extends SideNode {
    public final Measure left;

    public LeftNode(Measure left) {
        this.left = left;
    }
}
