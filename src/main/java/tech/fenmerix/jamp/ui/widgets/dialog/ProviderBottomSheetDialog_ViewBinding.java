/*
 * Binds a ProviderBottomSheetDialog's title and radioGroup, the latter found under the picker id,
 * in the same way as the language dialog's binding. Unbind nulls both fields and the target, so
 * only the first call succeeds.
 */
package tech.fenmerix.jamp.ui.widgets.dialog;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;

public final class ProviderBottomSheetDialog_ViewBinding implements Unbinder {
  private ProviderBottomSheetDialog target;

  public ProviderBottomSheetDialog_ViewBinding(ProviderBottomSheetDialog target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    // Throws if the picker view is not a RadioGroup.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.picker, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    ProviderBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.radioGroup = null;
  }
}
