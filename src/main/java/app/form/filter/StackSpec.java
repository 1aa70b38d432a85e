/*
 * Holds one StackModel, the stack field, as a ContainerNode subtype.
 */
package app.form.filter;

public final class StackSpec extends ContainerNode {
    public final StackModel stack;

    public StackSpec(StackModel stack) {
        this.stack = stack;
    }
}
