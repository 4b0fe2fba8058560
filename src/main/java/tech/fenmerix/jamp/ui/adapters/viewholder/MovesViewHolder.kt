/*
 * Binds a Move into a film row by loading its poster and setting only its title. The Factory
 * companion inflates main_film_row_item and hands the view and adapter to the constructor. A
 * poster string without "http" in it is used as a suffix, and the prefix comes from
 * AppSettings.getProviderName for the item's providerType.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.util.AppSettings

class MovesViewHolder(itemView: View, adapter: BaseRecyclerAdapter<Move, MovesViewHolder, *>) : BaseViewHolder<Move>(itemView, adapter) {

    @BindView(R.id.poster)
    @JvmField
    var posterLayout: ForegroundImageView? = null
    @BindView(R.id.title)
    lateinit var title: FontTextView
    @BindView(R.id.caption)
    lateinit var caption: FontTextView

    fun bind(item: Move) {
        var thumb = item.poster
        if (!thumb.contains("http")) {

            // The prefix is chosen per item, so moves from different provider types in one list
            // can take different prefixes.
            thumb = AppSettings.getProviderName(item.providerType) + item.poster
        }

        // The poster is center-cropped, cached on disk in both raw and transformed form, and
        // loaded without a fade animation.
        Glide.with(itemView.context)
                .load(thumb)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(posterLayout!!)


        title.text = item.title
    }

    companion object Factory {

        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<Move, MovesViewHolder, *>): MovesViewHolder {
            val view = inflate(viewGroup, R.layout.main_film_row_item)
            return MovesViewHolder(view, adapter)
        }
    }
}
