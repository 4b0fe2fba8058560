/*
 * Assigns the poster, title and caption views of a MainFilmViewHolder, found by id inside source,
 * to the holder's fields, and unbind later clears the same three fields.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView;

public final class MainFilmViewHolder_ViewBinding implements Unbinder {
  private MainFilmViewHolder target;

  public MainFilmViewHolder_ViewBinding(MainFilmViewHolder target, View source) {
    this.target = target;

    // posterLayout is the only field here fetched through Utils.findOptionalViewAsType. The text fields all use
    // Utils.findRequiredViewAsType.
    target.posterLayout = Utils.findOptionalViewAsType(source, R.id.poster, "field 'posterLayout'", ForegroundImageView.class);
    // A missing title or caption view, or one that is not a FontTextView, makes the lookup throw,
    // whereas a missing poster just leaves posterLayout null.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", FontTextView.class);
  }

  @Override
  public void unbind() {
    MainFilmViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.posterLayout = null;
    target.title = null;
    target.caption = null;
  }
}
