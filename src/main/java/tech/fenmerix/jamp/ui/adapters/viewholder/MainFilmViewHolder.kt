/*
 * Binds one FilmInList to a main_film_row_item row with a poster, title and caption. A poster path
 * without "http" is completed from the film's page address before Glide loads it. The companion
 * holds one shared factory and one listener slot common to every holder of this class.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

class MainFilmViewHolder(
        itemView: View,
        adapter: BaseRecyclerAdapter<FilmInList, MainFilmViewHolder, *>
) : BaseViewHolder<FilmInList>(itemView, adapter) {
    @BindView(R.id.caption)
    lateinit var caption: FontTextView
    @BindView(R.id.poster)
    lateinit var posterLayout: ForegroundImageView
    @BindView(R.id.title)
    lateinit var title: FontTextView

    fun bind(film: FilmInList) {
        var posterStr = film.poster
        // a relative poster path gets the scheme and host of the film's page
        if(!posterStr.contains("http")){
            val re = Regex("(((http|https):\\/\\/).*?)\\/")
            val match = re.find(film.url, 0)
            posterStr = (match?.value + film.poster)
        }

        // centerCrop fills the poster view, DiskCacheStrategy.ALL keeps both the fetched and the
        // cropped image on disk, and dontAnimate shows the image without a fade.
        Glide.with(itemView.context).load(posterStr).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                .into(posterLayout)
        title.text = film.title
        caption.text = film.caption

    }

    interface Listener

    class Factory {
        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<FilmInList, MainFilmViewHolder, *>) =
            MainFilmViewHolder(BaseViewHolder.inflate(viewGroup, R.layout.main_film_row_item), adapter)


        /**
         * Replaces the single class-wide listener held in the companion.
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
