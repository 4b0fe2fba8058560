/*
 * A RecyclerView that shows or hides a StateLayout depending on whether its adapter has items. An
 * inner observer is moved to each new adapter and recomputes the state on full changes, insertions
 * and removals. setEmptyViews supplies the views, and nothing is toggled until it has given a
 * StateLayout. addDividerDecoration adds a divider only for vertical, single-column layouts.
 */
package tech.fenmerix.jamp.ui.widgets.recyclerview

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.View
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.util.ThemeUtils

class DynamicRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

	private var emptyView: View? = null
	private var stateLayout: StateLayout? = null
	private val adapterObserver = AdapterObserver()

	private inner class AdapterObserver : RecyclerView.AdapterDataObserver() {
		override fun onChanged() {
			updateEmptyState()
		}

		override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
			super.onItemRangeInserted(positionStart, itemCount)
			updateEmptyState()
		}

		override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
			super.onItemRangeRemoved(positionStart, itemCount)
			updateEmptyState()
		}
	}


	override fun setAdapter(adapter: Adapter<*>?) {
		// The observer leaves the adapter it was registered on, so it is never registered twice.
		if (!isInEditMode) this.adapter?.unregisterAdapterDataObserver(adapterObserver)
		super.setAdapter(adapter)
		// In layout preview, no observer is registered.
		if (isInEditMode) {
			return
		}
		if (adapter != null) {
			adapter.registerAdapterDataObserver(adapterObserver)
			// The state is computed at once from the new adapter's current count instead of
			// waiting for its first change.
			adapterObserver.onChanged()
		}
	}

	/**
	 * Both a null adapter and an adapter with itemCount 0 end up showing the StateLayout.
	 */
	private fun updateEmptyState() {
		val adapterInstance = adapter
		if (adapterInstance != null) {
			if (stateLayout != null) {
				setEmptyVisible(adapterInstance.itemCount != 0)
			}
		} else {
			if (stateLayout != null) {
				setEmptyVisible(false)
			}
		}
	}

	/**
	 * The empty view and the list itself are always made visible; only the StateLayout toggles,
	 * e.g. 3 items → GONE, 0 items → VISIBLE.
	 */
	private fun setEmptyVisible(hasItems: Boolean) {
		emptyView?.visibility = VISIBLE
		visibility = VISIBLE
		stateLayout?.visibility = if (hasItems) GONE else VISIBLE
	}

	/**
	 * Either argument may be null, and the state is refreshed immediately with the new views.
	 */
	fun setEmptyViews(stateLayout: StateLayout?, emptyView: View?) {
		this.stateLayout = stateLayout
		this.emptyView = emptyView
		updateEmptyState()
	}

	fun addDividerDecoration() {
		if (isLinearVertical) {
			val size = resources.getDimensionPixelSize(R.dimen.divider_height)
			val color = ThemeUtils.getDividerColor(context)
			// With a left offset of 0, ListDividerDecoration starts each line at x = 0.
			addItemDecoration(ListDividerDecoration(size, 0, color))
		}
	}

	private val isLinearVertical: Boolean
		get() {
			val layoutManager = layoutManager
			return if (layoutManager != null) {
				// GridLayoutManager extends LinearLayoutManager, so a grid counts only with one
				// span. A vertical staggered grid counts at any span count, and no layout manager
				// gives false.
				if (layoutManager is LinearLayoutManager && layoutManager.orientation == LinearLayoutManager.VERTICAL && (layoutManager !is GridLayoutManager || layoutManager.spanCount == 1)) {
					true
				} else {
					layoutManager is StaggeredGridLayoutManager && layoutManager.orientation == StaggeredGridLayoutManager.VERTICAL
				}
			} else {
				false
			}
		}
}
