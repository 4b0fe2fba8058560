/*
 * Declares both sides of the mults screen. The view side gathers the refresh, click, sort,
 * menu-dialog and scroll callbacks into one type, so the activity can register itself as each
 * listener. The presenter side combines a String result callback, which OnLoadMore reports page
 * loads to, with REST calling and MultInList item clicks.
 */
package tech.fenmerix.jamp.ui.modules.mults

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.dao.model.MultInList
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.SortView
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.ScrollListener

interface MultsContract {

    interface MultsView : SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseContract.View, SortView.OnSortViewListener, ContextMenuDialogView.ListDialogViewActionCallback,
        ScrollListener.Callback {
        /**
         * Returns the shared load-more listener typed by String, matching the presenter's
         * ResultCallback<String>.
         */
        fun getLoadMore(): OnLoadMore<String>

        fun showContextMenu(position: Int, view: View?, item: MultInList)

        /**
         * page picks the update: 1 or lower replaces the list, higher pages append.
         */
        fun showItems(items: ArrayList<MultInList>, page: Int)

        fun openItem(item: MultInList, view: View?)

        fun showFavoriteAdded(position: Int)
    }

    /**
     * ItemClickListener<MultInList> lets the adapter send taps here, and the presenter then routes
     * them to openItem or showContextMenu.
     */
    interface MultsPresenterContract : BaseContract.ResultCallback<String>, BaseContract.RestCaller,
        BaseViewHolder.ItemClickListener<MultInList>
}
