/*
 * Each method switches on kind to pick how the source is read, so one class serves all three
 * views; any kind other than 0 or 1 takes the group branch, and methods without a kind-specific
 * case defer to f_2.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import h9.C;
import h9.I_2;
import h9.f_2;
import h9.s_2;

// kind 0: values of indexed entries, kind 1: reversed view of a list, kind 2: groups of a regex match
public final class IndexedListView extends f_2 {

    public final int kind;
    public final Object source;

    /**
     * The single-argument constructor always builds the kind 1 view over the given list.
     */
    public IndexedListView(List list) {
        this.kind = 1;
        this.source = list;
    }

    public IndexedListView(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public boolean contains(Object obj) {
        switch (kind) {
            case 2:
                // Group elements are always Strings, so any other type answers false without
                // searching.
                return !(obj instanceof String) ? false : super.contains((String) obj);
            default:
                return super.contains(obj);
        }
    }

    @Override
    public final Object get(int i) {
        switch (kind) {
            case 0:
                return ((C) ((List) source).get(i)).b;
            case 1:
                // An index that passes the range check is read from source at W0(this) - i, so
                // positions count from the opposite end; any other index throws
                // IndexOutOfBoundsException naming the range.
                if (new B9.h_2(0, s_2.W0(this), 1).f(i)) {
                    return ((List) source).get(s_2.W0(this) - i);
                } else {
                    throw new IndexOutOfBoundsException("Element index " + i + " must be in range ["
                            + new B9.h_2(0, s_2.W0(this), 1) + "].");
                }
            default:
                String group =
                        ((D9.h_2) source).a.group(i);
                // A group that yields null comes back as the empty string, so every element of
                // this view is a non-null String.
                return group == null ? "" : group;
        }
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:
                return ((List) source).size();
            case 1:
                return ((List) source).size();
            default:
                // One more than groupCount, so with groupCount 2 the valid indices are 0 to 2.
                return ((D9.h_2) source).a.groupCount() + 1;
        }
    }

    @Override
    public int indexOf(Object obj) {
        switch (kind) {
            case 2:
                return !(obj instanceof String) ? -1 : super.indexOf((String) obj);
            default:
                return super.indexOf(obj);
        }
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 1:
                // Kind 1 iterates through I_2 starting at position 0 instead of using the
                // inherited iterator.
                return new I_2(this, 0);
            default:
                return super.iterator();
        }
    }

    @Override
    public int lastIndexOf(Object obj) {
        switch (kind) {
            case 2:
                return !(obj instanceof String) ? -1 : super.lastIndexOf((String) obj);
            default:
                return super.lastIndexOf(obj);
        }
    }

    @Override
    public ListIterator listIterator() {
        switch (kind) {
            case 1:
                return new I_2(this, 0);
            default:
                return super.listIterator();
        }
    }

    @Override
    public ListIterator listIterator(int i) {
        switch (kind) {
            case 1:
                return new I_2(this, i);
            default:
                return super.listIterator(i);
        }
    }
}
