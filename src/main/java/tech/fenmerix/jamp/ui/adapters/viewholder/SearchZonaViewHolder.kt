/*
 * Shows a SearchZona result in a search_row_item row using only its poster and title. The Factory
 * companion inflates the layout and builds the holder for the adapter. The caption and info views
 * in this layout are not filled from the item.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.SearchZona
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class SearchZonaViewHolder(itemView: View, adapter: BaseRecyclerAdapter<SearchZona, SearchZonaViewHolder, *>) : BaseViewHolder<SearchZona>(itemView, adapter) {

    @BindView(R.id.poster)
    @JvmField
    var posterLayout: ForegroundImageView? = null
    @BindView(R.id.title)
    lateinit var title: FontTextView
    @BindView(R.id.caption)
    lateinit var caption: FontTextView
    @BindView(R.id.info)
    lateinit var info: FontTextView

    fun bind(item: SearchZona) {
        // The poster value is passed to Glide as it is, center-cropped and cached on disk in raw
        // and transformed form.
        Glide.with(itemView.context)
                .load(item.poster)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(posterLayout!!)


        title.text = item.title
        // The caption is cleared and info is hidden on every bind, so a recycled row shows
        // neither.
        caption.text = ""

        info.visibility = View.GONE

    }

    companion object Factory {

        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<SearchZona, SearchZonaViewHolder, *>): SearchZonaViewHolder {
            val view = inflate(viewGroup, R.layout.search_row_item)
            return SearchZonaViewHolder(view, adapter)
        }
    }
}
