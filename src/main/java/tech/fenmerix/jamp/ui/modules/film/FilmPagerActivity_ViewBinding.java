/*
 * Fab taps go to target.onFabClicked through a debouncing listener. Unbind releases this class's
 * fields first, then the listener, then the base views, in that order.
 */
package tech.fenmerix.jamp.ui.modules.film;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tech.fenmerix.jamp.R;
import tech.fenmerix.jamp.ui.base.BaseActivity_ViewBinding;
import tech.fenmerix.jamp.ui.widgets.ViewPagerView;

/**
 * The base binding sets the shared activity views; this one adds tabs, pager and the fab with its
 * click handler.
 */
public final class FilmPagerActivity_ViewBinding extends BaseActivity_ViewBinding {
	private FilmPagerActivity target;

	private View fabView;

	/**
	 * target is final because the click listener below captures it.
	 */
	public FilmPagerActivity_ViewBinding(final FilmPagerActivity target, View source) {
		// The base constructor runs first and binds the optional shared views.
		super(target, source);
		this.target = target;

		// Required lookups: a missing tabs or tabbedPager id throws at bind time.
		target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
		target.pager = Utils.findRequiredViewAsType(source, R.id.tabbedPager, "field 'pager'", ViewPagerView.class);

		View view;
		// The fab view is kept in fabView so unbind can detach the listener after target.fab is
		// nulled.
		view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClicked'");
		// The view is looked up and cast in two steps, and castView throws if the fab id holds
		// something other than a FloatingActionButton.
		target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
		fabView = view;
		// The debouncing listener ignores rapid repeated taps, so one burst of clicks does not run
		// onFabClicked several times.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onFabClicked();
			}
		});
	}

	@Override
	public void unbind() {
		FilmPagerActivity target = this.target;
		// The check also protects fabView, which is null after the first unbind.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.tabs = null;
		target.pager = null;
		target.fab = null;

		// Removing the listener drops its reference to target.
		fabView.setOnClickListener(null);
		fabView = null;

		// The base fields are cleared last, after this class's own fields.
		super.unbind();
	}
}
