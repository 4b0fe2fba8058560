/*
 * Binds a StateLayout's empty-text label and reload button from the source view and routes
 * debounced clicks on the button to the layout's onReload. Unbind clears both fields and detaches
 * the click listener.
 */
package tech.fenmerix.jamp.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;

public class StateLayout_ViewBinding implements Unbinder {
  private StateLayout target;

  /**
   * Kept apart from target.reload so unbind can still detach the listener after that field is
   * nulled.
   */
  private View reloadView;

  public StateLayout_ViewBinding(StateLayout target, View source) {
    this.target = target;

    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", FontTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'onReload'");
    target.reload = Utils.castView(view, R.id.reload, "field 'reload'", FontButton.class);
    reloadView = view;
    // Filters rapid repeated taps so one burst of clicks does not call onReload several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReload();
      }
    });
  }

  @Override
  public void unbind() {
    StateLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyText = null;
    target.reload = null;

    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
