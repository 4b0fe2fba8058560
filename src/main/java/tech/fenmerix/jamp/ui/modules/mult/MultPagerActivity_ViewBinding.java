/*
 * Binds the pager screen's tab strip, pager and floating action button from a view tree, and
 * routes button taps to onFabClicked. The constructor must run after the layout holding these ids
 * is in place, because each lookup throws if its view is missing or has the wrong type. unbind
 * clears the same fields and the listener before the base binding clears its own, and may run only
 * once.
 */
package tech.fenmerix.jamp.ui.modules.mult;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.ViewPagerView;

public final class MultPagerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MultPagerActivity target;

  /**
   * Kept so unbind can still detach the listener after target.fab has been set to null.
   */
  private View fabView;

  public MultPagerActivity_ViewBinding(final MultPagerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.tabbedPager, "field 'pager'", ViewPagerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener keeps rapid repeated taps from each calling onFabClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MultPagerActivity target = this.target;
    // A second unbind fails here, because the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;

    // Runs last, so this class's fields are cleared before the base binding's fields.
    super.unbind();
  }
}
