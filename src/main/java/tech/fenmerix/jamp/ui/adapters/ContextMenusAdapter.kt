/*
 * Lists ContextMenus.MenuItem entries in a RecyclerView on top of BaseRecyclerAdapter. The two
 * base hooks forward to protected helpers, which build holders from ContextMenuViewHolder.factory
 * and bind the menu item found at each position.
 */
package tech.fenmerix.jamp.ui.adapters

import android.view.ViewGroup
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.ui.adapters.viewholder.ContextMenuViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class ContextMenusAdapter(menu: ArrayList<ContextMenus.MenuItem>)
    : BaseRecyclerAdapter<ContextMenus.MenuItem, ContextMenuViewHolder, BaseViewHolder.ItemClickListener<ContextMenus.MenuItem>>(menu) {

    override fun onBindItem(holder: ContextMenuViewHolder, position: Int) {
        bindContextMenuViewHolder(holder, position)
    }

    override fun onCreateItem(parent: ViewGroup, viewType: Int): ContextMenuViewHolder {
        return createContextMenuViewHolder(parent, viewType)
    }

    protected fun createContextMenuViewHolder(parent: ViewGroup, viewType: Int): ContextMenuViewHolder {
        return ContextMenuViewHolder.factory.create(parent, this)
    }

    protected fun bindContextMenuViewHolder(holder: ContextMenuViewHolder, position: Int) {
        // getItem is inherited from BaseRecyclerAdapter, which receives the menu list given to
        // this constructor.
        val item = getItem(position)
        holder.bind(item)
    }
}
