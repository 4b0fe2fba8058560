/*
 * Fills the icon and title fields of a ContextMenuViewHolder from views found by id in source, and
 * clears them again in unbind.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView;

public final class ContextMenuViewHolder_ViewBinding implements Unbinder {
  private ContextMenuViewHolder target;

  public ContextMenuViewHolder_ViewBinding(ContextMenuViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ForegroundImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
  }

  @Override
  public void unbind() {
    ContextMenuViewHolder target = this.target;
    // unbind works once only: this.target is nulled on the first call, so a second call throws
    // instead of touching a holder already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
  }
}
