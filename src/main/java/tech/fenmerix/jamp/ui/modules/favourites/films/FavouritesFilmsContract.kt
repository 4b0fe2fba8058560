/*
 * Declares the two sides of the favourite-films screen. The view handles refresh, reload clicks,
 * list item callbacks and context-menu picks, and receives pages, removals and counts. The
 * presenter takes paged load requests and item clicks.
 */
package tech.fenmerix.jamp.ui.modules.favourites.films

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.dao.model.Favourites
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.viewholder.FavouritesViewHolder
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

interface FavouritesFilmsContract {

    interface FilmsView : SwipeRefreshLayout.OnRefreshListener,
            View.OnClickListener,
            FavouritesViewHolder.Listener,
            BaseContract.View,
            ContextMenuDialogView.ListDialogViewActionCallback {

        /**
         * Scroll listener that asks for further pages; its String type matches the presenter's
         * ResultCallback<String>.
         */
        val loadMore: OnLoadMore<String>

        fun showFavourites(items: ArrayList<Favourites>, page: Int)

        fun openFilm(item: Favourites, position: Int, carouselView: View?)

        fun showContextMenu(position: Int, carouselView: View?, item: Favourites)

        fun onItemRemoved(position: Int)

        fun updateCount(count: Int)
    }

    interface FilmsPresenter : BaseContract.ResultCallback<String>, BaseContract.RestCaller,
            BaseViewHolder.ItemClickListener<Favourites>
}
