/*
 * Binds the holder's annotated views with ButterKnife and registers the holder as click and
 * long-click listener on its item view. Both clicks are forwarded to the owning adapter's
 * ItemClickListener with the current position and item. Holders built without an adapter ignore
 * clicks.
 */
package tech.fenmerix.jamp.ui.widgets.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

	protected final BaseRecyclerAdapter adapter;

	protected BaseViewHolder(View itemView) {
		this(itemView, null);
	}

	public BaseViewHolder(View itemView, BaseRecyclerAdapter adapter) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		this.adapter = adapter;

		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (adapter != null && adapter.getItemClickListener() != null) {
			int pos = getAdapterPosition();
			// Skips holders no longer in the adapter and positions at or beyond the current count.
			if (pos != RecyclerView.NO_POSITION && pos < adapter.getItemCount()) {
				adapter.getItemClickListener().onItemClick(pos, v, adapter.getItem(pos));
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter != null && adapter.getItemClickListener() != null) {
			int pos = getAdapterPosition();
			if (pos != RecyclerView.NO_POSITION && pos < adapter.getItemCount()) {
				adapter.getItemClickListener().onItemLongClick(pos, v, adapter.getItem(pos));
			}
		}

		// Always consumes the long press, even with no listener, so no plain click follows it.
		return true;
	}

	public static View inflate(ViewGroup parent, int layout) {
		return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
	}

	/**
	 * No-op hook that BaseRecyclerAdapter.recycleItem calls when the holder is recycled.
	 */
	protected void unbind() {
	}

	public interface ItemClickListener<T> {

		void onItemClick(int position, View view, T item);

		void onItemLongClick(int position, View view, T item);

	}

}
