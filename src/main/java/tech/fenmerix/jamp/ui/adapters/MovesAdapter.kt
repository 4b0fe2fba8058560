/*
 * Shows Move records in a RecyclerView on top of BaseRecyclerAdapter. Holders are built by
 * MovesViewHolder.create with this adapter passed in, and each holder is bound to the Move at its
 * position.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.ui.adapters.viewholder.MovesViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class MovesAdapter(responses: ArrayList<Move>)
    : BaseRecyclerAdapter<Move, MovesViewHolder, BaseViewHolder.ItemClickListener<Move>>(responses) {

    override fun onBindItem(holder: MovesViewHolder, position: Int) {
        bindMovesViewHolder(holder, position)
    }

    override fun onCreateItem(parent: ViewGroup, viewType: Int): MovesViewHolder {
        return createMovesViewHolder(parent, viewType)
    }

    protected fun createMovesViewHolder(parent: ViewGroup, viewType: Int): MovesViewHolder {
        return MovesViewHolder.create(parent, this)
    }

    /**
     * getItem is inherited from BaseRecyclerAdapter, which holds the list of moves given to the
     * constructor.
     */
    protected fun bindMovesViewHolder(holder: MovesViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
