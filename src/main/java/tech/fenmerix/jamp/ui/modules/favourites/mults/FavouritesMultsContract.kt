/*
 * Defines the two sides of a paged list of favourites. The view receives pages of items, opens an
 * item or offers a context menu for it, drops a removed row and reports the new total. The
 * presenter answers load-more requests, makes network calls and handles item clicks.
 */
package tech.fenmerix.jamp.ui.modules.favourites.mults

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.dao.model.Favourites
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.viewholder.FavouritesViewHolder
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

interface FavouritesMultsContract {

    interface MultsView : SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FavouritesViewHolder.Listener, BaseContract.View, ContextMenuDialogView.ListDialogViewActionCallback {
        fun showItems(items: ArrayList<Favourites>, page: Int)
        fun openItem(item: Favourites, position: Int, itemView: View?)

        /**
         * Exposes the scroll listener so the presenter can reset it when page 1 is reloaded.
         */
        fun getLoadMore(): OnLoadMore<String>

        fun showContextMenu(position: Int, view: View?, item: Favourites)

        fun removeItem(position: Int)

        fun notifyCountChanged(newCount: Int)
    }

    interface Presenter : BaseContract.ResultCallback<String>, BaseContract.RestCaller, BaseViewHolder.ItemClickListener<Favourites>
}
