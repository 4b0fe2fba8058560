/*
 * Binds a ThemeActivity's pager and parent layout views from the source view, after the base
 * binding has bound its own views. Unbind clears them again. Each lookup through Utils throws when
 * its required view is missing or has the wrong type.
 */
package tech.fenmerix.jamp.ui.modules.theme;

import android.view.View;

import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.ViewPagerView;

public final class ThemeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ThemeActivity target;

  public ThemeActivity_ViewBinding(ThemeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPagerView.class);
    target.parentLayout = Utils.findRequiredView(source, R.id.parentLayout, "field 'parentLayout'");
  }

  @Override
  public void unbind() {
    ThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.parentLayout = null;

    // Runs after this class's fields are cleared, so the base binding's views are released last.
    super.unbind();
  }
}
