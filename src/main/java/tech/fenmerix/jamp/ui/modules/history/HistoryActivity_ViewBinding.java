/*
 * Binds the history activity's list, pull-to-refresh layout, state layout and fast scroller from a
 * root view, and releases them again, on top of the base activity binding. The base part binds
 * first in the constructor and unbinds last. This means the base fields are already set while
 * these lookups run, and they stay set while this class clears its own.
 */
package tech.fenmerix.jamp.ui.modules.history;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.StateLayout;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller;

public final class HistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
    private HistoryActivity target;

    public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
        super(target, source);

        this.target = target;

        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
        target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
    }

    @Override
    public void unbind() {
        HistoryActivity target = this.target;
        // A second unbind throws here before any field is touched, so the base unbind is never
        // reached twice through this class.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
        target.refresh = null;
        target.stateLayout = null;
        target.fastScroller = null;

        super.unbind();
    }
}
