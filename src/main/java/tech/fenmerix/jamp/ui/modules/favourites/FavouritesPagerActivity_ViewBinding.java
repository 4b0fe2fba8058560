/*
 * Extends the shared activity binding with the favourites screen's tabs, pager and fab.
 */
package tech.fenmerix.jamp.ui.modules.favourites;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.ViewPagerView;

public final class FavouritesPagerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FavouritesPagerActivity target;

  public FavouritesPagerActivity_ViewBinding(FavouritesPagerActivity target, View source) {
    // The base constructor runs first and sets the optional toolbar, app bar, drawer and
    // navigation fields.
    super(target, source);

    this.target = target;

    // These lookups are required: a missing id or a view of the wrong type throws.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.tabbedPager, "field 'pager'", ViewPagerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    FavouritesPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.fab = null;

    // The base unbind runs last. This class's own null check already throws on a second call,
    // before the base unbind is reached.
    super.unbind();
  }
}
