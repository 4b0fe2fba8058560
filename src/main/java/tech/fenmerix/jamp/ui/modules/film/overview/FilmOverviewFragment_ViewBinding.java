/*
 * Looks up the film overview screen's views in a given root view, stores them in the fragment's
 * fields, and clears those fields again on unbind. The constructor does every lookup at once, so
 * the layout must hold each listed id with the right view type. Unbind may run once per instance,
 * and afterwards all nine view fields of the fragment are null.
 */
package tech.fenmerix.jamp.ui.modules.film.overview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.CoverLayout;
import tech.fenmerix.jamp.ui.widgets.FontTextView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;

public final class FilmOverviewFragment_ViewBinding implements Unbinder {
  private FilmOverviewFragment target;

  /**
   * Each lookup throws if the id is missing, and the typed lookups also throw if the view is not
   * of the requested class. The quoted text names the field in that error, so a failure points
   * straight at the field that could not be bound.
   */
  public FilmOverviewFragment_ViewBinding(FilmOverviewFragment target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.coverLayout = Utils.findRequiredViewAsType(source, R.id.coverLayout, "field 'coverLayout'", CoverLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.titleOrig = Utils.findRequiredViewAsType(source, R.id.titleOrig, "field 'titleOrig'", FontTextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", FontTextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", FontTextView.class);
    target.imdb = Utils.findRequiredViewAsType(source, R.id.imdb, "field 'imdb'", FontTextView.class);
    target.kp = Utils.findRequiredViewAsType(source, R.id.kp, "field 'kp'", FontTextView.class);
    target.authorsList = Utils.findRequiredViewAsType(source, R.id.recyclerAuthors, "field 'authorsList'", DynamicRecyclerView.class);
  }

  @Override
  public void unbind() {
    FilmOverviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.coverLayout = null;
    target.title = null;
    target.titleOrig = null;
    target.description = null;
    target.info = null;
    target.imdb = null;
    target.kp = null;
    target.authorsList = null;
  }
}
