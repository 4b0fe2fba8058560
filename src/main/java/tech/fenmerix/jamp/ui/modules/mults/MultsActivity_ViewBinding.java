/*
 * Binds the cartoon list screen's list, refresh container, state view, fast scroller and sort
 * control to its fields, after the base binding has done its own lookups. unbind clears these five
 * fields first and then calls the base unbind, and it can run only once.
 */
package tech.fenmerix.jamp.ui.modules.mults;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.SortView;
import tech.fenmerix.jamp.ui.widgets.StateLayout;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller;

public final class MultsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MultsActivity target;

  /**
   * Calls super first, so the base binding's views are resolved before the ones below.
   */
  public MultsActivity_ViewBinding(MultsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
    // The layout id is all lowercase while the field is camel case; renaming one of them means
    // changing this line.
    target.sortView = Utils.findRequiredViewAsType(source, R.id.sortview, "field 'sortView'", SortView.class);
  }

  @Override
  public void unbind() {
    MultsActivity target = this.target;
    // Fails instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.refresh = null;
    target.stateLayout = null;
    target.fastScroller = null;
    target.sortView = null;

    // Must stay after the field clearing, so that the shared base fields are released last.
    super.unbind();
  }
}
