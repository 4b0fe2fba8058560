/*
 * Shows one MultInList entry as a list row, loading its poster through Glide and filling the
 * title, caption and info text from the item. If the poster value has no "http" in it, the scheme
 * and host of the item's url are put in front of it before loading. The Factory companion inflates
 * the shared serial row layout and attaches the adapter, which then calls bind for each position.
 * Because rows are reused, info visibility is set on both branches.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.MultInList
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.util.ContentUtils

class MainMultViewHolder(itemView: View, adapter: BaseRecyclerAdapter<MultInList, MainMultViewHolder, *>) : BaseViewHolder<MultInList>(itemView, adapter) {

    @BindView(R.id.poster)
    @JvmField
    var posterLayout: ForegroundImageView? = null
    @BindView(R.id.title)
    lateinit var title: FontTextView
    @BindView(R.id.caption)
    lateinit var caption: FontTextView
    @BindView(R.id.info)
    lateinit var info: FontTextView

    fun bind(film: MultInList) {
        var thumb = film.poster
        if (!thumb.contains("http")) {
            // relative poster path: prefix it with the scheme and host of the item's url
            val pattern = "(((http|https):\\/\\/).*?)\\/"

            val r = pattern.toRegex()
            val matchResult = r.find(film.url)
            val result = matchResult?.value
            thumb = result + film.poster
        }

        // dontAnimate loads the poster without a fade, and DiskCacheStrategy.ALL keeps both the
        // fetched image and the center-cropped result on disk.
        Glide.with(itemView.context)
                .load(thumb)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(posterLayout!!)


        title.text = film.title
        caption.text = film.caption
        if (!ContentUtils.isBlank(film.info)) {
            info.text = film.info
            info.visibility = View.VISIBLE
        } else {
            info.visibility = View.GONE
        }
    }

    companion object Factory {

        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<MultInList, MainMultViewHolder, *>): MainMultViewHolder {
            val view = inflate(viewGroup, R.layout.main_serial_row_item)
            return MainMultViewHolder(view, adapter)
        }
    }


}
