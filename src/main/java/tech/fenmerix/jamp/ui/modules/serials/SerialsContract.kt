/*
 * Defines how the serials screen and its presenter talk to each other. The presenter side receives
 * String results, makes REST calls and handles clicks on SerialInList rows. The view side bundles
 * the refresh, click, sort, context-menu and scroll callbacks, and adds the methods the presenter
 * calls to render pages, open a serial, show menus and confirm favorites.
 */
package tech.fenmerix.jamp.ui.modules.serials

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.dao.model.SerialInList
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.SortView
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.ScrollListener
import java.util.ArrayList

interface SerialsContract {

    /**
     * The presenter is also the item click listener that the activity hands to its adapter.
     */
    interface SerialsPresenterContract : BaseContract.ResultCallback<String>, BaseContract.RestCaller, BaseViewHolder.ItemClickListener<SerialInList>

    interface SerialsView: SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseContract.View, SortView.OnSortViewListener, ContextMenuDialogView.ListDialogViewActionCallback, ScrollListener.Callback {

        /**
         * page tells the view whether to replace the list or append to it.
         */
        fun showSerials(items: ArrayList<SerialInList>, page: Int)

        /**
         * Exposes the view's load-more listener so the presenter can reach its paging state.
         */
        fun getLoadMore(): OnLoadMore<String>

        fun openSerial(item: SerialInList, view: View?)

        fun showContextMenu(position: Int, view: View?, item: SerialInList)

        /**
         * position indexes the presenter's list; it is not an id.
         */
        fun showFavAddedToast(position: Int)
    }
}
