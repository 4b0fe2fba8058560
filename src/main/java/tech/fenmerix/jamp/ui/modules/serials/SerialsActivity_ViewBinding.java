/*
 * Adds the serials activity's list views and sort control to the base activity binding: the
 * recycler, swipe refresh container, state layout, fast scroller and sort view are located by id
 * and cast to their classes. Construction calls the base binding first; unbind clears these five
 * fields and then calls the base unbind, so the base views are released after the subclass fields.
 */
package tech.fenmerix.jamp.ui.modules.serials;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.SortView;
import tech.fenmerix.jamp.ui.widgets.StateLayout;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller;

public final class SerialsActivity_ViewBinding extends BaseActivity_ViewBinding {
	private SerialsActivity target;

	public SerialsActivity_ViewBinding(SerialsActivity target, View source) {
		super(target, source);
		this.target = target;

		target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
		target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
		target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
		target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
		// The sort view's id is lowercase sortview, unlike the field name sortView.
		target.sortView = Utils.findRequiredViewAsType(source, R.id.sortview, "field 'sortView'", SortView.class);
	}

	@Override
	public void unbind() {
		SerialsActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.recycler = null;
		target.refresh = null;
		target.stateLayout = null;
		target.fastScroller = null;
		target.sortView = null;

		super.unbind();
	}
}
