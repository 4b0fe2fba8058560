/*
 * Looks up a ThemeFragment's apply button and toolbar in the source view and stores them in the
 * fragment's fields. Unbind nulls both fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package tech.fenmerix.jamp.ui.modules.theme.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;

public final class ThemeFragment_ViewBinding implements Unbinder {
  private ThemeFragment target;

  public ThemeFragment_ViewBinding(ThemeFragment target, View source) {
    this.target = target;

    target.apply = Utils.findRequiredViewAsType(source, R.id.apply, "field 'apply'", FloatingActionButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ThemeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.apply = null;
    target.toolbar = null;
  }
}
