/*
 * Binds the news fragment's list, refresh layout, state layout and fast scroller from its root
 * view, and clears them on unbind. Unlike the activity bindings it has no base class, so this
 * class alone handles the whole binding and release.
 */
package tech.fenmerix.jamp.ui.modules.main.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.StateLayout;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller;

public final class NewFragment_ViewBinding implements Unbinder {
    private NewFragment target;

    public NewFragment_ViewBinding(NewFragment target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or holds a different view type. A missing
        // view therefore fails here, not later as a null field.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
        target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
    }

    @Override
    public void unbind() {
        NewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
        target.refresh = null;
        target.stateLayout = null;
        target.fastScroller = null;
    }
}
