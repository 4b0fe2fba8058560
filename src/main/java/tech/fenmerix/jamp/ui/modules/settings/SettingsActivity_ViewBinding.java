/*
 * Extends the base activity binding with one field, the settings list, looked up by id and cast to
 * DynamicRecyclerView; unbind nulls it and then lets the base binding clear its own views.
 */
package tech.fenmerix.jamp.ui.modules.settings;

import android.view.View;

import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView;

public final class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
	private SettingsActivity target;

	public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
		super(target, source);
		this.target = target;

		target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
	}

	@Override
	public void unbind() {
		SettingsActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Nulled before the fields so that a second unbind fails at the check above.
		this.target = null;

		target.recycler = null;

		super.unbind();
	}
}
