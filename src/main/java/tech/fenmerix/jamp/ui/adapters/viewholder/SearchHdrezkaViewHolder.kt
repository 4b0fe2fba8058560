/*
 * Shows a SearchHdrezka result in a search_row_item row, filling the poster through Glide and the
 * title, caption and info fields from the item. Poster values that contain "http" are loaded as
 * they are. Any other value gets the scheme and host of the item's url placed in front. The
 * Factory companion builds the holder for the adapter, and the adapter calls bind as rows scroll
 * into view. The info line is shown or hidden on every call, so a reused row never keeps the
 * previous item's state.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.SearchHdrezka
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.util.ContentUtils

class SearchHdrezkaViewHolder(itemView: View, adapter: BaseRecyclerAdapter<SearchHdrezka, SearchHdrezkaViewHolder, *>) : BaseViewHolder<SearchHdrezka>(itemView, adapter) {

    @BindView(R.id.poster)
    @JvmField
    var posterLayout: ForegroundImageView? = null
    @BindView(R.id.title)
    lateinit var title: FontTextView
    @BindView(R.id.caption)
    lateinit var caption: FontTextView
    @BindView(R.id.info)
    lateinit var info: FontTextView

    fun bind(item: SearchHdrezka) {
        var thumb = item.poster
        if (!thumb.contains("http")) {
            // relative poster path: prefix it with the scheme and host of the item's url
            val pattern = "(((http|https):\\/\\/).*?)\\/"

            val r = pattern.toRegex()
            val matchResult = r.find(item.url)
            val result = matchResult?.value
            thumb = result + item.poster
        }

        Glide.with(itemView.context)
                .load(thumb)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(posterLayout!!)


        title.text = item.title
        caption.text = item.caption
        // A blank info value hides the line (GONE, so it takes no space) rather than leaving an
        // empty text view.
        if (!ContentUtils.isBlank(item.info)) {
            info.text = item.info
            info.visibility = View.VISIBLE
        } else {
            info.visibility = View.GONE
        }
    }

    companion object Factory {

        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<SearchHdrezka, SearchHdrezkaViewHolder, *>): SearchHdrezkaViewHolder {
            val view = inflate(viewGroup, R.layout.search_row_item)
            return SearchHdrezkaViewHolder(view, adapter)
        }
    }
}
