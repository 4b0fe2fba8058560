/*
 * Binds FilmInList items to MainFilmViewHolder rows in a RecyclerView on top of
 * BaseRecyclerAdapter. Holders come from the holder class's factory with this adapter passed in,
 * and each holder is bound to the item at its position.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.ui.adapters.viewholder.MainFilmViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class MainFilmAdapter(responses: ArrayList<FilmInList>)
    : BaseRecyclerAdapter<FilmInList, MainFilmViewHolder, BaseViewHolder.ItemClickListener<FilmInList>>(responses) {

    override fun onBindItem(holder: MainFilmViewHolder, position: Int) {
        bindMainFilmViewHolder(holder, position)
    }

    override fun onCreateItem(parent: ViewGroup, viewType: Int): MainFilmViewHolder {
        return createMainFilmViewHolder(parent, viewType)
    }

    protected fun createMainFilmViewHolder(parent: ViewGroup, viewType: Int): MainFilmViewHolder {
        return MainFilmViewHolder.factory.create(parent, this)
    }

    protected fun bindMainFilmViewHolder(holder: MainFilmViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * The listener is handed to the factory reached through MainFilmViewHolder, not kept on this
     * adapter, so every adapter using that factory shares it.
     */
    fun setListener(listener: MainFilmViewHolder.Listener) {
        MainFilmViewHolder.factory.setListener(listener)
    }
}
