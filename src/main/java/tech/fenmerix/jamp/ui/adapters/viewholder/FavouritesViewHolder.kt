/*
 * Binds one Favourites entry to a main_film_row_item row with a poster, title and caption. A
 * poster without "http" is prefixed with the string AppSettings.getProviderName returns for the
 * entry's providerType, and then Glide loads it. The companion holds one shared factory and one
 * listener slot seen by every holder of this class.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.Favourites
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.util.AppSettings

class FavouritesViewHolder(
        itemView: View,
        adapter: BaseRecyclerAdapter<Favourites, FavouritesViewHolder, *>
) : BaseViewHolder<Favourites>(itemView, adapter) {

    @BindView(R.id.caption)
    lateinit var caption: FontTextView
    @BindView(R.id.poster)
    lateinit var posterLayout: ForegroundImageView
    @BindView(R.id.title)
    lateinit var title: FontTextView

    fun bind(item: Favourites) {
        var posterStr = item.poster
        if (!posterStr.contains("http")) {
            posterStr = AppSettings.getProviderName(item.providerType) + item.poster
        }

        // centerCrop fills the poster view, DiskCacheStrategy.ALL keeps both the fetched and the
        // cropped image on disk, and dontAnimate shows the image without a fade.
        Glide.with(itemView.context).load(posterStr).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
            .into(posterLayout)
        title.text = item.title
        caption.text = item.caption

    }

    interface Listener

    class Factory {
        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<Favourites, FavouritesViewHolder, *>) =
            FavouritesViewHolder(BaseViewHolder.inflate(viewGroup, R.layout.main_film_row_item), adapter)


        /**
         * The listener is stored in the companion, so it applies to the whole class, and a later
         * call replaces the earlier one.
         */
        fun setListener(listener: Listener) {
            Companion.listener = listener
        }
    }

    companion object {
        val factory = Factory()

        private var listener: Listener? = null
    }
}
