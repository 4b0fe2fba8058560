/*
 * Declares the two sides of the favourite-serials screen: the view that shows paged favourites,
 * opens a serial, shows the long-press menu, drops a row and updates the badge, and the presenter
 * that takes load-more results, makes REST calls and handles row clicks.
 */
package tech.fenmerix.jamp.ui.modules.favourites.serials

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.dao.model.Favourites
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.viewholder.FavouritesViewHolder
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

interface FavouritesSerialsContract {

    interface SerialsView : SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FavouritesViewHolder.Listener, BaseContract.View, ContextMenuDialogView.ListDialogViewActionCallback {

        /**
         * Returns the single load-more scroll listener, so the presenter can reset it when a
         * refresh starts from page 1.
         */
        fun getLoadMore(): OnLoadMore<String>

        fun showItems(items: ArrayList<Favourites>, page: Int)

        fun openSerial(item: Favourites, i: Int, view: View?)

        fun showContextMenu(i: Int, view: View?, item: Favourites)

        fun removeItemAt(i: Int)

        fun updateBadge(count: Int)
    }

    interface Presenter : BaseContract.ResultCallback<String>, BaseContract.RestCaller, BaseViewHolder.ItemClickListener<Favourites>
}
