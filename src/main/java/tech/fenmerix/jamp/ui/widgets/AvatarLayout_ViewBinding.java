/*
 * Sets an AvatarLayout's avatar field to the ShapedImageView with id image inside the source view,
 * and unbind releases it. The target is nulled first, so calling unbind twice throws
 * IllegalStateException.
 */
package tech.fenmerix.jamp.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import tech.fenmerix.jamp.R;

public final class AvatarLayout_ViewBinding implements Unbinder {
  private AvatarLayout target;

  public AvatarLayout_ViewBinding(AvatarLayout target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.image, "field 'avatar'", ShapedImageView.class);
  }

  @Override
  public void unbind() {
    AvatarLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
  }
}
