/*
 * Fills a SettingsViewHolder's icon, title and summary fields from views in source, and unbind
 * clears them.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView;

public final class SettingsViewHolder_ViewBinding implements Unbinder {
  private SettingsViewHolder target;

  public SettingsViewHolder_ViewBinding(SettingsViewHolder target, View source) {
    this.target = target;

    // The ids used here differ from the field names, so renaming a layout id means changing it
    // here as well, and all three lookups are required and throw if the view is absent or of
    // another class.
    target.icon = Utils.findRequiredViewAsType(source, R.id.iconItemImage, "field 'icon'", ForegroundImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.iconItemTitle, "field 'title'", FontTextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.iconItemSummary, "field 'summary'", FontTextView.class);
  }

  @Override
  public void unbind() {
    SettingsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.summary = null;
  }
}
