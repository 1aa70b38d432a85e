/*
 * Groups four Expression values, first through fourth, and gives them a structure hash that is
 * computed once and then reused. structureHash adds the hashCode of each non-null expression and
 * counts a null one as 0. Addition ignores order, so two sets that hold the same expressions in
 * different slots hash alike.
 */
package app.form.filter;

import expression.Expression;
import hashing.StructureHashable;

public final class BorderSet implements StructureHashable {
    public static final IndexedAccessor CODE_12 = new IndexedAccessor(12);

    public static final IndexedAccessor CODE_13 = new IndexedAccessor(13);

    public static final IndexedAccessor CODE_14 = new IndexedAccessor(14);

    public static final IndexedAccessor CODE_15 = new IndexedAccessor(15);

    /**
     * Null until the first structureHash call. A computed 0 is still stored as a non-null Integer,
     * so the sum is never worked out twice.
     */
    public Integer cachedHash;

    public final Expression first;

    public final Expression second;

    public final Expression third;

    public final Expression fourth;

    public BorderSet(
            Expression first,
            Expression second,
            Expression third,
            Expression fourth
    ) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    // Cached sum of the non-null sides' hash codes.
    public final int structureHash() {
        Integer result = this.cachedHash;

        if (result != null) {
            return result;
        }

        int h = this.first != null ? this.first.hashCode() : 0;
        h += this.second != null ? this.second.hashCode() : 0;
        h += this.third != null ? this.third.hashCode() : 0;
        // The sum wraps silently on int overflow. For example, side hashes 5, null, 7 and null
        // give 12.
        h += this.fourth != null ? this.fourth.hashCode() : 0;

        this.cachedHash = h;
        return h;

    }
}
