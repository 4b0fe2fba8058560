/*
 * Fills the favourite serials fragment's state layout, list, refresh and fast scroller fields from
 * its view, and clears them again on unbind.
 */
package tech.fenmerix.jamp.ui.modules.favourites.serials;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.StateLayout;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller;

public final class FavouritesSerialsFragment_ViewBinding implements Unbinder {
  private FavouritesSerialsFragment target;

  public FavouritesSerialsFragment_ViewBinding(FavouritesSerialsFragment target, View source) {
    this.target = target;

    // All four lookups are required, so a missing id or a view of another type throws at bind
    // time.
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
  }

  @Override
  public void unbind() {
    FavouritesSerialsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so calling unbind again fails at the check above.
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the destroyed view hierarchy.
    target.stateLayout = null;
    target.recycler = null;
    target.refresh = null;
    target.fastScroller = null;
  }
}
