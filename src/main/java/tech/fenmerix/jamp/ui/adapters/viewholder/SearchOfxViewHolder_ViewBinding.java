/*
 * Populates a SearchOfxViewHolder's poster, title, caption and info fields with views taken from
 * source by id, and unbind sets them back to null so the holder stops referencing the layout.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView;

public final class SearchOfxViewHolder_ViewBinding implements Unbinder {
  private SearchOfxViewHolder target;

  public SearchOfxViewHolder_ViewBinding(SearchOfxViewHolder target, View source) {
    this.target = target;

    // posterLayout is fetched through Utils.findOptionalViewAsType, and the three text fields through Utils.findRequiredViewAsType.
    target.posterLayout = Utils.findOptionalViewAsType(source, R.id.poster, "field 'posterLayout'", ForegroundImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", FontTextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", FontTextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before this.target is cleared, so the fields can still be
    // nulled afterwards, and if it was already null, unbind has run before and the call throws.
    SearchOfxViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.posterLayout = null;
    target.title = null;
    target.caption = null;
    target.info = null;
  }
}
