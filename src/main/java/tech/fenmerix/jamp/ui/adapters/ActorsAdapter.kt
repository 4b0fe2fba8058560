/*
 * Shows Actor items in a RecyclerView by filling in the two hooks of BaseRecyclerAdapter. Creation
 * goes through the ActorsViewHolder factory, and binding fetches the item at a position and hands
 * it to the holder.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.ui.adapters.viewholder.ActorsViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class ActorsAdapter(responses: ArrayList<Actor>)
    : BaseRecyclerAdapter<Actor, ActorsViewHolder, BaseViewHolder.ItemClickListener<Actor>>(responses) {

    override fun onBindItem(holder: ActorsViewHolder, position: Int) {
        bindActorViewHolder(holder, position)
    }

    override fun onCreateItem(parent: ViewGroup, viewType: Int): ActorsViewHolder {
        return createActorViewHolder(parent, viewType)
    }

    protected fun createActorViewHolder(parent: ViewGroup, viewType: Int): ActorsViewHolder {
        // The adapter passes itself to the factory together with the parent view group.
        return ActorsViewHolder.factory.create(parent, this)
    }

    protected fun bindActorViewHolder(holder: ActorsViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
