package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.SearchOfx
import tech.fenmerix.jamp.ui.adapters.viewholder.SearchOfxViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class SearchOfxAdapter(responses: ArrayList<SearchOfx>) :
    BaseRecyclerAdapter<SearchOfx, SearchOfxViewHolder, Nothing>(responses) {

    override fun onCreateItem(parent: ViewGroup, viewType: Int): BaseViewHolder<SearchOfx> =
        createViewHolder(parent, viewType)

    /**
     * The cast holds because onCreateItem builds only SearchOfxViewHolder instances for this
     * adapter.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<SearchOfx>, position: Int) =
        bindViewHolder(holder as SearchOfxViewHolder, position)

    /**
     * viewType is ignored; every search row uses the same holder and layout.
     */
    protected fun createViewHolder(parent: ViewGroup, viewType: Int) =
        SearchOfxViewHolder.factory.create(parent, this)

    protected fun bindViewHolder(holder: SearchOfxViewHolder, position: Int) {
        val data = getItem(position)
        holder.apply {
            bind(data)
        }
    }
}
