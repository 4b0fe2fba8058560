/*
 * Binds Favourites items to FavouritesViewHolder rows in a RecyclerView on top of
 * BaseRecyclerAdapter. Holders come from the holder class's factory with this adapter passed in,
 * and each holder is bound to the item at its position.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.Favourites
import tech.fenmerix.jamp.ui.adapters.viewholder.FavouritesViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class FavouritesAdapter(responses: ArrayList<Favourites>)
    : BaseRecyclerAdapter<Favourites, FavouritesViewHolder, BaseViewHolder.ItemClickListener<Favourites>>(responses) {

    override fun onBindItem(holder: FavouritesViewHolder, position: Int) {
        bindFavouritesViewHolder(holder, position)
    }

    override fun onCreateItem(parent: ViewGroup, viewType: Int): FavouritesViewHolder {
        return createFavouritesViewHolder(parent, viewType)
    }

    protected fun createFavouritesViewHolder(parent: ViewGroup, viewType: Int): FavouritesViewHolder {
        return FavouritesViewHolder.factory.create(parent, this)
    }

    protected fun bindFavouritesViewHolder(holder: FavouritesViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * The listener goes to the factory reached through the holder class, not to this adapter
     * instance, so it is shared with any other user of that factory.
     */
    fun setListener(listener: FavouritesViewHolder.Listener) {
        FavouritesViewHolder.factory.setListener(listener)
    }
}
