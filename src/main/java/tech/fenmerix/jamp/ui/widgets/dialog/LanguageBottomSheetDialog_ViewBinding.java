/*
 * Binds a LanguageBottomSheetDialog's title and its radioGroup field, looked up under the id
 * picker, from the source view. Unbind clears both fields and the stored target, and a second call
 * throws IllegalStateException.
 */
package tech.fenmerix.jamp.ui.widgets.dialog;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;

public final class LanguageBottomSheetDialog_ViewBinding implements Unbinder {
  private LanguageBottomSheetDialog target;

  public LanguageBottomSheetDialog_ViewBinding(LanguageBottomSheetDialog target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    // The field name and the view id differ, so the error string names the field rather than the
    // id.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.picker, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    LanguageBottomSheetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.radioGroup = null;
  }
}
