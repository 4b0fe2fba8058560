/*
 * Shows a list of SearchOfx results in a RecyclerView through BaseRecyclerAdapter. The base class
 * calls onCreateItem for each new row and onBindItem for each shown position. Both hooks forward
 * to protected helpers, so a subclass can replace creation or binding on its own.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.SearchOfx
import tech.fenmerix.jamp.ui.adapters.viewholder.SearchOfxViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class SearchOfxAdapter(responses: ArrayList<SearchOfx>) :
    BaseRecyclerAdapter<SearchOfx, SearchOfxViewHolder, BaseViewHolder.ItemClickListener<SearchOfx>>(responses) {

    override fun onCreateItem(parent: ViewGroup, viewType: Int): SearchOfxViewHolder =
        createSearchOfxViewHolder(parent, viewType)

    override fun onBindItem(holder: SearchOfxViewHolder, position: Int) =
        bindSearchOfxViewHolder(holder, position)

    /**
     * viewType is not passed on, so every row is made by the same SearchOfxViewHolder.create call,
     * whatever its view type.
     */
    protected fun createSearchOfxViewHolder(parent: ViewGroup, viewType: Int) =
        SearchOfxViewHolder.create(parent, this)

    protected fun bindSearchOfxViewHolder(holder: SearchOfxViewHolder, position: Int) {
        val data = getItem(position)
        holder.apply {
            bind(data)
        }
    }
}
