/*
 * Sets a CoverLayout's cover field to the ImageView with id image in the source view. Unbind
 * clears that field once; any later call throws because the stored target is already null.
 */
package tech.fenmerix.jamp.ui.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;

public final class CoverLayout_ViewBinding implements Unbinder {
  private CoverLayout target;

  public CoverLayout_ViewBinding(CoverLayout target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.image, "field 'cover'", ImageView.class);
  }

  @Override
  public void unbind() {
    CoverLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
  }
}
