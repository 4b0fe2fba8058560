/*
 * Fills the title and caption fields of a FilmFilesViewHolder from views found by id in source,
 * and unbind nulls them so the holder no longer keeps the views.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.FontTextView;

public final class FilmFilesViewHolder_ViewBinding implements Unbinder {
  private FilmFilesViewHolder target;

  public FilmFilesViewHolder_ViewBinding(FilmFilesViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", FontTextView.class);
  }

  @Override
  public void unbind() {
    FilmFilesViewHolder target = this.target;
    // A null target means unbind already ran, and the check turns a second call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.caption = null;
  }
}
