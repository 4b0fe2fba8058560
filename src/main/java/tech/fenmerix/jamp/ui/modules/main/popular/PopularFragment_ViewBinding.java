/*
 * Binds the popular fragment's list, refresh layout, state layout, fast scroller and sort view,
 * and clears them on unbind. It differs from the news fragment binding only by the extra sort
 * view.
 */
package tech.fenmerix.jamp.ui.modules.main.popular;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.SortView;
import tech.fenmerix.jamp.ui.widgets.StateLayout;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller;

public final class PopularFragment_ViewBinding implements Unbinder {
    private PopularFragment target;

    public PopularFragment_ViewBinding(PopularFragment target, View source) {
        this.target = target;

        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
        target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
        // The layout id is lowercase sortview while the field is sortView. The quoted field name
        // in any error refers to the field.
        target.sortView = Utils.findRequiredViewAsType(source, R.id.sortview, "field 'sortView'", SortView.class);
    }

    @Override
    public void unbind() {
        PopularFragment target = this.target;
        // Clearing this.target before the fields means a repeat call throws instead of nulling the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
        target.refresh = null;
        target.stateLayout = null;
        target.fastScroller = null;
        target.sortView = null;
    }
}
