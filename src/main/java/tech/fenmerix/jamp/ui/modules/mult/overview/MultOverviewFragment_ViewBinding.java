/*
 * Binds the overview fragment's progress view, cover layout and six text views to its fields, and
 * nulls them again on unbind. No listeners are attached, and unbind can run once per binding.
 */
package tech.fenmerix.jamp.ui.modules.mult.overview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.CoverLayout;
import tech.fenmerix.jamp.ui.widgets.FontTextView;

public final class MultOverviewFragment_ViewBinding implements Unbinder {
  private MultOverviewFragment target;

  public MultOverviewFragment_ViewBinding(MultOverviewFragment target, View source) {
    this.target = target;

    // Progress is looked up without a type check, so any View type is accepted for this id.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.coverLayout = Utils.findRequiredViewAsType(source, R.id.coverLayout, "field 'coverLayout'", CoverLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.titleOrig = Utils.findRequiredViewAsType(source, R.id.titleOrig, "field 'titleOrig'", FontTextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", FontTextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", FontTextView.class);
    target.imdb = Utils.findRequiredViewAsType(source, R.id.imdb, "field 'imdb'", FontTextView.class);
    // All six text fields share one text view type, so swapping any of them for another widget
    // means changing this cast as well.
    target.kp = Utils.findRequiredViewAsType(source, R.id.kp, "field 'kp'", FontTextView.class);
  }

  @Override
  public void unbind() {
    MultOverviewFragment target = this.target;
    // A second call fails here because the first call set this.target to null.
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
  }
}
