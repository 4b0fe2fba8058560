/*
 * Binds the changelog dialog's message view and nulls it again on unbind.
 */
package tech.fenmerix.jamp.ui.modules.changelog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;

public final class ChangelogBottomSheetDialog_ViewBinding implements Unbinder {
  private ChangelogBottomSheetDialog target;

  public ChangelogBottomSheetDialog_ViewBinding(ChangelogBottomSheetDialog target, View source) {
    this.target = target;

    // This lookup is required: a layout without this id, or one where the id holds a view of
    // another type, throws here.
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", FontTextView.class);
  }

  @Override
  public void unbind() {
    ChangelogBottomSheetDialog target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
  }
}
