/*
 * Carries a Measure as a SideNode variant, hashed as its structureHash plus 62.
 */
package app.form.filter;

public final class RightNode extends SideNode {
    public final Measure right;

    public RightNode(Measure right) {
        this.right = right;
    }
}
