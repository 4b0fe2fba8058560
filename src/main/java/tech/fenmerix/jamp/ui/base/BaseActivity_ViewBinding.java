/*
 * Fills the toolbar, app bar, drawer and navigation fields of a BaseActivity from its content view
 * and clears them on unbind. Subclass bindings call this constructor first and this unbind last,
 * so the shared views are set before theirs and cleared after.
 */
package tech.fenmerix.jamp.ui.base;

import android.support.annotation.CallSuper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;

/**
 * Binds the app bar, toolbar, drawer and navigation view of the drawer_layout every screen sits in.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Optional lookups leave a field null when its id is absent from the layout, so an activity's
    // layout may leave out any of these four views.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.drawer = Utils.findOptionalViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.navigation = Utils.findOptionalViewAsType(source, R.id.navigation, "field 'navigation'", NavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appbar = null;
    target.drawer = null;
    target.navigation = null;
  }
}
