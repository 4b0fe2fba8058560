/*
 * Binds a SearchOfx result into a search_row_item row. Its poster value goes straight to Glide
 * with no prefixing, and the title, caption and info come from the item. The Factory companion
 * inflates the layout and attaches the adapter, which calls bind for each visible position.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.SearchOfx
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.util.ContentUtils

class SearchOfxViewHolder(itemView: View, adapter: BaseRecyclerAdapter<SearchOfx, SearchOfxViewHolder, *>) : BaseViewHolder<SearchOfx>(itemView, adapter) {

    @BindView(R.id.poster)
    @JvmField
    var posterLayout: ForegroundImageView? = null
    @BindView(R.id.title)
    lateinit var title: FontTextView
    @BindView(R.id.caption)
    lateinit var caption: FontTextView
    @BindView(R.id.info)
    lateinit var info: FontTextView

    fun bind(item: SearchOfx) {
        // This holder does not change the poster value; whatever the item holds is the address
        // Glide requests, with center crop, full disk caching and no fade.
        Glide.with(itemView.context)
                .load(item.poster)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(posterLayout!!)


        title.text = item.title
        caption.text = item.caption
        // Info visibility is set on both branches because the row may be reused after an item that
        // had the other state.
        if (!ContentUtils.isBlank(item.info)) {
            info.text = item.info
            info.visibility = View.VISIBLE
        } else {
            info.visibility = View.GONE
        }
    }

    companion object Factory {

        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<SearchOfx, SearchOfxViewHolder, *>): SearchOfxViewHolder {
            val view = inflate(viewGroup, R.layout.search_row_item)
            return SearchOfxViewHolder(view, adapter)
        }
    }
}
