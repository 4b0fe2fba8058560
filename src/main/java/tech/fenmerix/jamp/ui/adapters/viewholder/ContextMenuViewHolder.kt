/*
 * Binds one ContextMenus.MenuItem to a context_row_item row, showing its icon and title. The
 * shared factory in the companion inflates that layout and ties each new holder to its adapter.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class ContextMenuViewHolder(itemView: View, adapter: BaseRecyclerAdapter<ContextMenus.MenuItem, ContextMenuViewHolder, *>) :
    BaseViewHolder<ContextMenus.MenuItem>(itemView, adapter) {

    @BindView(R.id.icon)
    lateinit var icon: ForegroundImageView
    @BindView(R.id.title)
    lateinit var title: FontTextView

    fun bind(item: ContextMenus.MenuItem) {
        // item.icon goes to setImageResource, so it is read as a drawable resource id, not as an
        // image address.
        icon.setImageResource(item.icon)
        title.text = item.title
    }

    class Factory {
        fun create(
            viewGroup: ViewGroup,
            adapter: BaseRecyclerAdapter<ContextMenus.MenuItem, ContextMenuViewHolder, *>
        ) = ContextMenuViewHolder(BaseViewHolder.inflate(viewGroup, R.layout.context_row_item), adapter)
    }

    companion object {
        val factory = ContextMenuViewHolder.Factory()
    }
}
