/*
 * Adapter over a mutable item list in which a trailing null entry acts as a load-more footer drawn
 * by ProgressViewHolder. getItemViewType maps null items to the footer type, and createHolder and
 * bindItem branch on it. Subclasses create and bind holders for real items through onCreateItem
 * and onBindItem. showFooter and the add methods keep footerShown in step with the trailing null.
 */
package tech.fenmerix.jamp.ui.widgets.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tech.fenmerix.jamp.util.AnimationHelper;
import tech.fenmerix.jamp.util.AppSettings;

public abstract class BaseRecyclerAdapter<M, VH extends BaseViewHolder, P extends BaseViewHolder.ItemClickListener<M>>
		extends RecyclerView.Adapter<VH> {

	/**
	 * View type for null items: createHolder sends only this value to ProgressViewHolder and every
	 * other type to onCreateItem.
	 */
	private static final int LOAD_MORE_ITEM = 2017;
	private List<M> items;
	private EmptyViewBinder emptyViewBinder;
	private P itemClickListener;
	/**
	 * Highest position animated so far, where -1 lets position 0 animate first. It is never reset,
	 * so after positions 0 to 5 animate, rebinding 3 is skipped and 6 animates.
	 */
	private int lastAnimatedPosition = -1;
	private boolean animationsEnabled = AppSettings.INSTANCE.isRecyclerAnimationEnabled();
	private boolean emptyViewShown;
	private boolean footerShown;

	/**
	 * The list is stored as given and is changed in place by setItems, add, remove and clear, so
	 * it must be mutable.
	 */
	protected BaseRecyclerAdapter(List<M> items, P itemClickListener) {
		this.items = items;
		this.itemClickListener = itemClickListener;
	}

	protected BaseRecyclerAdapter() {
		this(new ArrayList<M>());
	}

	protected BaseRecyclerAdapter(List<M> items) {
		this(items, null);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		bindItem(holder, position);
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onViewRecycled(VH holder) {
		recycleItem(holder);
	}

	public M getItem(int position) {
		return items.get(position);
	}

	protected abstract VH onCreateItem(ViewGroup parent, int viewType);

	protected abstract void onBindItem(VH holder, int position);

	public VH createHolder(ViewGroup parent, int viewType) {
		if (viewType == LOAD_MORE_ITEM) {
			applyFooterSpan(parent);
			return (VH) ProgressViewHolder.Companion.create(parent);
		}

		return onCreateItem(parent, viewType);
	}

	/**
	 * Footer holders only get full span in a staggered grid. For real items the order is: animate,
	 * subclass bind, then the empty-view binder on position 0, once.
	 */
	public void bindItem(VH holder, int position) {
		if (holder instanceof ProgressViewHolder) {
			if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
			}
		} else if (getItem(position) != null) {
			animateItem(holder, position);
			onBindItem(holder, position);
			showEmptyView(holder, position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Null marks the footer; any other item gets the default type 0.
		if (getItem(position) == null) {
			return LOAD_MORE_ITEM;
		}

		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	private void showEmptyView(VH holder, int position) {
		if (position == 0) {
			if (!isEmptyViewShown() && emptyViewBinder != null) {
				emptyViewBinder.bind(holder.itemView, getItem(position));
				emptyViewShown = true;
			}
		}
	}

	private void animateItem(VH holder, int position) {
		if (isAnimationsEnabled() && position > lastAnimatedPosition) {
			AnimationHelper.ViewAnimator.animate(holder.itemView);
			lastAnimatedPosition = position;
		}
	}

	public void setItems(List<M> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
		footerShown = false;
	}

	/**
	 * Drops a trailing footer first, then reports the insert at the new last index; with 3 items
	 * the new one is notified at position 3.
	 */
	public void addItem(M item) {
		removeFooter();

		items.add(item);
		if (items.size() == 0)
			notifyDataSetChanged();
		else
			notifyItemInserted(items.size() - 1);
	}

	/**
	 * The range starts at the old size: with 10 items and 4 added, positions 10 to 13 are reported
	 * as inserted.
	 */
	public void addItems(List<M> items) {
		removeFooter();

		this.items.addAll(items);
		notifyItemRangeInserted(getItemCount() - items.size(), items.size());
	}

	public void removeItem(int position) {
		items.remove(position);
		notifyItemRemoved(position);
	}

	public void clear() {
		footerShown = false;
		items.clear();
		notifyDataSetChanged();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public boolean isAnimationsEnabled() {
		return animationsEnabled;
	}

	public P getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(P itemClickListener) {
		this.itemClickListener = itemClickListener;
		notifyDataSetChanged();
	}

	private boolean isEmptyViewShown() {
		return emptyViewShown;
	}

	public void recycleItem(VH holder) {
		holder.unbind();
		super.onViewRecycled(holder);
	}

	/**
	 * Appends one null as footer, but not when one is already shown or the list is empty, so an
	 * empty list never shows just a progress row.
	 */
	public void showFooter() {
		if (!footerShown && !isEmpty()) {
			addItem(null);
			footerShown = true;
		}
	}

	public boolean isFooterShown() {
		return footerShown;
	}

	/**
	 * Removes the last item only if it is null; on an empty list footerShown is left unchanged.
	 */
	private void removeFooter() {
		if (!isEmpty()) {
			if (getItem(getItemCount() - 1) == null) removeItem(getItemCount() - 1);
			footerShown = false;
		}
	}

	/**
	 * Replaces any earlier span lookup so footers span all columns and items take one; with 3
	 * spans the footer fills 3.
	 */
	private void applyFooterSpan(ViewGroup viewGroup) {
		if (viewGroup instanceof RecyclerView) {
			RecyclerView recyclerView = (RecyclerView) viewGroup;
			if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
				final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						return getItemViewType(position) == LOAD_MORE_ITEM ? layoutManager.getSpanCount() : 1;
					}
				});
			}
		}
	}

	public interface EmptyViewBinder<M> {
		void bind(View emptyView, M item);
	}

}
