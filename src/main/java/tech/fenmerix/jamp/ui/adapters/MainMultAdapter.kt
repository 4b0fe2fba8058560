/*
 * Binds MultInList items to MainMultViewHolder rows in a RecyclerView on top of
 * BaseRecyclerAdapter. Holders are built by MainMultViewHolder.create with this adapter passed in,
 * and each holder is bound to the item at its position.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.MultInList
import tech.fenmerix.jamp.ui.adapters.viewholder.MainMultViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class MainMultAdapter(responses: ArrayList<MultInList>)
    : BaseRecyclerAdapter<MultInList, MainMultViewHolder, BaseViewHolder.ItemClickListener<MultInList>>(responses) {

    override fun onBindItem(holder: MainMultViewHolder, position: Int) {
        bindMainMultViewHolder(holder, position)
    }

    override fun onCreateItem(parent: ViewGroup, viewType: Int): MainMultViewHolder {
        return createMainMultViewHolder(parent, viewType)
    }

    protected fun createMainMultViewHolder(parent: ViewGroup, viewType: Int): MainMultViewHolder {
        return MainMultViewHolder.create(parent, this)
    }

    /**
     * getItem is inherited from BaseRecyclerAdapter, which holds the list passed to this
     * constructor.
     */
    protected fun bindMainMultViewHolder(holder: MainMultViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
