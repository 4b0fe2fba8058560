/*
 * Binds a ContextMenuDialogView's title text, recycler list and fast scroller from the source view
 * by id. Binding fails when any of the three is absent or has another type. Unbind nulls all three
 * fields and clears the stored target, so it can succeed only once per binding.
 */
package tech.fenmerix.jamp.ui.widgets.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller;

public final class ContextMenuDialogView_ViewBinding implements Unbinder {
  private ContextMenuDialogView target;

  public ContextMenuDialogView_ViewBinding(ContextMenuDialogView target, View source) {
    this.target = target;

    // Each lookup checks both presence and type, and the string names the field in the error
    // message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
  }

  @Override
  public void unbind() {
    ContextMenuDialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recycler = null;
    target.fastScroller = null;
  }
}
