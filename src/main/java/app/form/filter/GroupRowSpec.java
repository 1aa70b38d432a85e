/*
 * Holds a GroupRowModel as a RepeatNode variant, hashed as its structureHash plus 31.
 */
package app.form.filter;

public final class GroupRowSpec extends RepeatNode {
    public final GroupRowModel group;

    public GroupRowSpec(GroupRowModel group) {
        this.group = group;
    }
}
