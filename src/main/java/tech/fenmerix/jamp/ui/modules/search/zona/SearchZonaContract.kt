/*
 * Declares the view and presenter sides of the Zona search screen. The view shows pages of
 * SearchZona results, a total count, a context menu and a favourite confirmation. It also takes
 * refresh, click and context-menu callbacks itself. The presenter runs REST calls, takes list-size
 * callbacks and handles item clicks and long clicks.
 */
package tech.fenmerix.jamp.ui.modules.search.zona

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import java.util.ArrayList

import tech.fenmerix.jamp.data.dao.model.SearchZona
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

interface SearchZonaContract {

    interface SearchZonaView : BaseContract.View, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
            ContextMenuDialogView.ListDialogViewActionCallback {

        fun showSearchResults(items: ArrayList<SearchZona>, page: Int)

        fun showContextMenu(position: Int, v: View?, item: SearchZona)

        fun openItem(item: SearchZona, itemView: View?)

        /**
         * Read whenever paging state is needed; the presenter resets it through this property when
         * page 1 is requested.
         */
        val loadMoreProvider: OnLoadMore<String>

        fun showTotalCount(totalCount: Int)

        fun showFavAdded(position: Int)
    }


    /**
     * Presenter side: runs the REST calls, gets the list size, and handles item clicks.
     */
    interface SearchZonaPresenterContract : BaseContract.RestCaller, BaseContract.ResultCallback<String>,
            BaseViewHolder.ItemClickListener<SearchZona>

}
