/*
 * Binding for FilmFilesFragment: the constructor sets its recycler, refresh, state layout and fast
 * scroller fields, and unbind releases them. It sets no click listeners, so there is nothing else
 * to detach.
 */
package tech.fenmerix.jamp.ui.modules.film.files;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.widgets.StateLayout;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller;

/**
 * Fills the fragment's view fields from source and nulls them again on unbind.
 */
public final class FilmFilesFragment_ViewBinding implements Unbinder {
	private FilmFilesFragment target;

	public FilmFilesFragment_ViewBinding(FilmFilesFragment target, View source) {
		// target is kept so that unbind can reach the same fragment later.
		this.target = target;

		// Each lookup throws if the id is absent or the view is not of the given type, so a layout
		// mismatch fails at bind time.
		target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
		target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
		target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
		target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
	}

	@Override
	public void unbind() {
		// A local copy is taken so the fields can still be cleared after this.target is nulled.
		FilmFilesFragment target = this.target;
		// A second unbind throws, since target is cleared on the first call.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// Nulling the fields leaves the fragment no references into the view hierarchy that was
		// bound.
		target.recycler = null;
		target.refresh = null;
		target.stateLayout = null;
		target.fastScroller = null;
	}
}
