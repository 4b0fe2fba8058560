/*
 * Connects an ActorsViewHolder to views in its item layout: the constructor finds each child of
 * source by id, casts it and assigns it to the holder, and unbind clears them.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;

public final class ActorsViewHolder_ViewBinding implements Unbinder {
  private ActorsViewHolder target;

  public ActorsViewHolder_ViewBinding(ActorsViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another class makes
    // Utils.findRequiredViewAsType throw, using the quoted field name in its message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", FontTextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ShapedImageView.class);
    target.coverOffline = Utils.findRequiredViewAsType(source, R.id.cover_offline, "field 'coverOffline'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActorsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.cover = null;
    target.coverOffline = null;
  }
}
