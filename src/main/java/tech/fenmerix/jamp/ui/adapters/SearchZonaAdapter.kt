/*
 * Shows a list of SearchZona results in a RecyclerView through BaseRecyclerAdapter. The base class
 * calls onCreateItem for each new row and onBindItem for each shown position. Both hooks forward
 * to protected helpers, so a subclass can replace creation or binding on its own.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.SearchZona
import tech.fenmerix.jamp.ui.adapters.viewholder.SearchZonaViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class SearchZonaAdapter(responses: ArrayList<SearchZona>) :
    BaseRecyclerAdapter<SearchZona, SearchZonaViewHolder, BaseViewHolder.ItemClickListener<SearchZona>>(responses) {

    override fun onCreateItem(parent: ViewGroup, viewType: Int): SearchZonaViewHolder =
        createSearchZonaViewHolder(parent, viewType)

    override fun onBindItem(holder: SearchZonaViewHolder, position: Int) =
        bindSearchZonaViewHolder(holder, position)

    /**
     * viewType is not passed on, so every row is made by the same SearchZonaViewHolder.create
     * call, whatever its view type.
     */
    protected fun createSearchZonaViewHolder(parent: ViewGroup, viewType: Int) =
        SearchZonaViewHolder.create(parent, this)

    protected fun bindSearchZonaViewHolder(holder: SearchZonaViewHolder, position: Int) {
        val data = getItem(position)
        holder.apply {
            bind(data)
        }
    }
}
