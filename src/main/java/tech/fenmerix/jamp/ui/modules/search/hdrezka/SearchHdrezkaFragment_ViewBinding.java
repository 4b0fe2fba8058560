/*
 * Binds the search results fragment's list, refresh container, state view and fast scroller to its
 * fields. Because it attaches no listeners, unbind only nulls those four fields. unbind can run
 * once per binding, and a second call throws.
 */
package tech.fenmerix.jamp.ui.modules.search.hdrezka;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.StateLayout;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller;

public final class SearchHdrezkaFragment_ViewBinding implements Unbinder {
  private SearchHdrezkaFragment target;

  /**
   * Each lookup throws if its id is missing from source or has another type, so a mismatched
   * layout fails at bind time instead of later.
   */
  public SearchHdrezkaFragment_ViewBinding(SearchHdrezkaFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
  }

  @Override
  public void unbind() {
    SearchHdrezkaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.refresh = null;
    target.stateLayout = null;
    // Nulling these fields after the target is cleared lets the views be freed.
    target.fastScroller = null;
  }
}
