/*
 * Connects the overview fragment to nine views in its layout: a progress view kept as a plain
 * View, a cover layout, six text views (title, titleOrig, description, info, imdb, kp) and the
 * authors list. Each is looked up by id and cast to its class; the authors list comes from the id
 * recyclerAuthors, not from an id matching its field name. unbind nulls all nine fields in the
 * same order.
 */
package tech.fenmerix.jamp.ui.modules.serial.overview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.CoverLayout;
import tech.fenmerix.jamp.ui.widgets.FontTextView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;

public final class SerialOverviewFragment_ViewBinding implements Unbinder {
	private SerialOverviewFragment target;

	public SerialOverviewFragment_ViewBinding(SerialOverviewFragment target, View source) {
		this.target = target;

		// progress is looked up without a type check, so a view of any class with this id is
		// accepted.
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
		SerialOverviewFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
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
