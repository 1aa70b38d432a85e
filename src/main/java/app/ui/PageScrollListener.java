/*
 * Keeps, as final fields, the references and measurements a pager listener is built with: an E1
 * anchor, a pager model, a pager view, a host, an orientation, an int-keyed SparseArray of page
 * views and three float offsets and sizes.
 */
package app.ui;

import android.util.SparseArray;

import androidx.appcompat.widget.E1;
import androidx.viewpager2.widget.j_2;

import app.form.filter.Orientation;
import model.PagerModel;
import pager.PagerHost;
import widgets.PagerView;

public final class PageScrollListener implements j_2 {

    public final E1 anchor;

    public final PagerModel presenter;

    public final PagerView state;

    public final PagerHost host;

    public final float startOffset;

    public final float endOffset;

    public final float pageSize;

    public final Orientation tracker;

    public final SparseArray pageViews;

    /**
     * Every field is final and set only here, so none of them can be reassigned after
     * construction.
     */
    public PageScrollListener(
            E1 anchor,
            PagerModel presenter,
            PagerView state,
            PagerHost host,
            float startOffset,
            float endOffset,
            float pageSize,
            Orientation tracker,
            SparseArray pageViews) {
        this.anchor = anchor;
        this.presenter = presenter;
        this.state = state;
        this.host = host;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.pageSize = pageSize;
        this.tracker = tracker;
        this.pageViews = pageViews;
    }
}
