/*
 * Shows SearchHdrezka results in a RecyclerView on top of BaseRecyclerAdapter. The two base hooks
 * forward to protected helpers, which build holders through SearchHdrezkaViewHolder.create with
 * this adapter passed in and bind the result found at each position.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.SearchHdrezka
import tech.fenmerix.jamp.ui.adapters.viewholder.SearchHdrezkaViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class SearchHdrezkaAdapter(responses: ArrayList<SearchHdrezka>)
    : BaseRecyclerAdapter<SearchHdrezka, SearchHdrezkaViewHolder, BaseViewHolder.ItemClickListener<SearchHdrezka>>(responses) {

    override fun onBindItem(holder: SearchHdrezkaViewHolder, position: Int) {
        bindSearchHdrezkaViewHolder(holder, position)
    }

    override fun onCreateItem(parent: ViewGroup, viewType: Int): SearchHdrezkaViewHolder {
        return createSearchHdrezkaViewHolder(parent, viewType)
    }

    protected fun createSearchHdrezkaViewHolder(parent: ViewGroup, viewType: Int): SearchHdrezkaViewHolder {
        return SearchHdrezkaViewHolder.create(parent, this)
    }

    /**
     * getItem is inherited from BaseRecyclerAdapter, which receives the results list given to the
     * constructor.
     */
    protected fun bindSearchHdrezkaViewHolder(holder: SearchHdrezkaViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
