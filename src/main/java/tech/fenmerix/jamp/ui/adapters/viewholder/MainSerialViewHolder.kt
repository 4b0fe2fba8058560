/*
 * Fills a reused list row with one SerialInList: the poster goes to the image view through Glide,
 * and the title, caption and optional info go to the text views. A poster string that does not
 * contain "http" is first given the scheme and host found at the start of the item's url.
 * Factory.create inflates main_serial_row_item and builds the holder for the adapter. bind may run
 * many times on the same holder, so each view it touches is fully reset.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.SerialInList
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.util.ContentUtils

class MainSerialViewHolder(itemView: View, adapter: BaseRecyclerAdapter<SerialInList, MainSerialViewHolder, *>) : BaseViewHolder<SerialInList>(itemView, adapter) {

    @BindView(R.id.poster)
    @JvmField
    var posterLayout: ForegroundImageView? = null
    @BindView(R.id.title)
    lateinit var title: FontTextView
    @BindView(R.id.caption)
    lateinit var caption: FontTextView
    @BindView(R.id.info)
    lateinit var info: FontTextView

    fun bind(film: SerialInList) {
        var thumb = film.poster
        if (!thumb.contains("http")) {
            // relative poster path: prefix it with the scheme and host of the item's url
            val pattern = "(((http|https):\\/\\/).*?)\\/"

            val r = pattern.toRegex()
            val matchResult = r.find(film.url)
            val result = matchResult?.value
            thumb = result + film.poster
        }

        Glide.with(itemView.context)
                .load(thumb)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(posterLayout!!)


        title.text = film.title
        caption.text = film.caption
        // When ContentUtils.isBlank reports info as blank, the info line is hidden, and a later
        // non-blank item shows it again.
        if (!ContentUtils.isBlank(film.info)) {
            info.text = film.info
            info.visibility = View.VISIBLE
        } else {
            info.visibility = View.GONE
        }
    }

    companion object Factory {

        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<SerialInList, MainSerialViewHolder, *>): MainSerialViewHolder {
            val view = inflate(viewGroup, R.layout.main_serial_row_item)
            return MainSerialViewHolder(view, adapter)
        }
    }
}
