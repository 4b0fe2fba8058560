/*
 * Binds SerialInList items to MainSerialViewHolder rows in a RecyclerView on top of
 * BaseRecyclerAdapter. Holders are built by MainSerialViewHolder.create with this adapter passed
 * in, and each holder is bound to the item at its position.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.SerialInList
import tech.fenmerix.jamp.ui.adapters.viewholder.MainSerialViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class MainSerialAdapter(responses: ArrayList<SerialInList>)
    : BaseRecyclerAdapter<SerialInList, MainSerialViewHolder, BaseViewHolder.ItemClickListener<SerialInList>>(responses) {

    override fun onBindItem(holder: MainSerialViewHolder, position: Int) {
        bindMainSerialViewHolder(holder, position)
    }

    override fun onCreateItem(parent: ViewGroup, viewType: Int): MainSerialViewHolder {
        return createMainSerialViewHolder(parent, viewType)
    }

    protected fun createMainSerialViewHolder(parent: ViewGroup, viewType: Int): MainSerialViewHolder {
        return MainSerialViewHolder.create(parent, this)
    }

    /**
     * getItem is inherited from BaseRecyclerAdapter, which receives the list given to this
     * adapter's constructor.
     */
    protected fun bindMainSerialViewHolder(holder: MainSerialViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
