/*
 * Binds one Actor to a row that shows a cover image and a name, fetching the cover from the
 * network when the item does not yet carry one. bind picks one of three paths: a known cover is
 * loaded with Glide, a missing cover with a valid id starts loadCover, and a missing cover with id
 * -1 shows the offline image. loadCover writes the fetched photo into the item and asks the
 * adapter to rebind the row, which then takes the first path.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import butterknife.BindView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.reactivex.Single
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.App
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseRecyclerAdapter
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.util.subscribeAsync
import java.util.concurrent.Callable

class ActorsViewHolder(itemView: View, adapter: BaseRecyclerAdapter<Actor, ActorsViewHolder, *>) :
    BaseViewHolder<Actor>(itemView, adapter) {
    private val glide = Glide.get(App.getInstance())

    @BindView(R.id.cover)
    lateinit var cover: ShapedImageView

    @BindView(R.id.cover_offline)
    lateinit var coverOffline: ImageView

    @BindView(R.id.name)
    lateinit var name: FontTextView

    fun bind(item: Actor) {
        if (item.cover != null) {
            var imagestr = item.cover ?: ""
            // a relative cover path gets the scheme and host of the actor's page
            if(!imagestr.contains("http")){
                val re = Regex("(((http|https):\\/\\/).*?)\\/")
                val match = re.find(item.url, 0)
                imagestr = (match?.value + item.cover)
            }
            Glide.with(itemView.context).load(imagestr).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(cover)
            // Both views are toggled because a recycled holder may still be showing the offline
            // image from an earlier item.
            coverOffline.visibility = View.GONE
            cover.visibility = View.VISIBLE
        } else {
            if (item.id != -1) {
                // The adapterPosition read at bind time is the position that the later
                // notifyItemChanged refreshes.
                loadCover(item, adapterPosition, item.id, item.pid)
            } else {
                cover.visibility = View.GONE
                coverOffline.visibility = View.VISIBLE
            }
        }
        name.text = item.name
    }

    /**
     * Fills item.cover from the third element (the result) of the reply, so a later bind of this item takes
     * the cover branch and does not fetch again.
     */
    private fun loadCover(item: Actor, position: Int, id: Int, pid: Int) {
        Single.fromCallable(Callable {
            SiteApi.loadPersonInfo(id, pid)
        }).subscribeAsync()
            .subscribe(Consumer {
                val result = it.third
                // A refused or failed lookup leaves the row as it is; the next bind asks again.
                item.cover = result.component1()?.person?.photo ?: return@Consumer
                adapter?.notifyItemChanged(position)
            })
    }

    class Factory {
        fun create(viewGroup: ViewGroup, adapter: BaseRecyclerAdapter<Actor, ActorsViewHolder, *>) =
            ActorsViewHolder(BaseViewHolder.inflate(viewGroup, R.layout.actors_row_item), adapter)
    }

    companion object {
        val factory = ActorsViewHolder.Factory()
    }
}
