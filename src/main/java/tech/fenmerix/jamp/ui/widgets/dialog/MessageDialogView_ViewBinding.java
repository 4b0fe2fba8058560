/*
 * Binds a MessageDialogView's title and message texts and its cancel and ok buttons from the
 * source view. Each is looked up by its own id and checked against its expected type. Unbind
 * releases all four fields and the target, and calling it again throws IllegalStateException.
 */
package tech.fenmerix.jamp.ui.widgets.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontButton;
import tech.fenmerix.jamp.ui.widgets.FontTextView;

public class MessageDialogView_ViewBinding implements Unbinder {
  private MessageDialogView target;

  public MessageDialogView_ViewBinding(MessageDialogView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", FontTextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", FontButton.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", FontButton.class);
  }

  @Override
  public void unbind() {
    MessageDialogView target = this.target;
    // The null check on the stored target is what detects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
    target.cancel = null;
    target.ok = null;
  }
}
