/*
 * Defines the view and presenter roles for the OFX search results screen. The presenter returns
 * pages of results, a total count, item opens, context menus and favorite confirmations through
 * the view's methods. The view supplies a string-keyed load-more listener that asks for later
 * pages.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import java.util.ArrayList
import tech.fenmerix.jamp.data.dao.model.SearchOfx
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

interface SearchOfxContract {

    interface SearchOfxView : SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseContract.View,
            ContextMenuDialogView.ListDialogViewActionCallback {
        fun showResults(items: ArrayList<SearchOfx>, page: Int)
        fun showTotalCount(totalCount: Int)
        fun openItem(item: SearchOfx, view: View?)
        fun showContextMenu(position: Int, view: View?, item: SearchOfx)
        fun showFavoriteAdded(position: Int)
        /**
         * Listener that the view attaches to its list to request further result pages for the
         * current query.
         */
        val loadMore: OnLoadMore<String>
    }

    /**
     * The presenter only combines the base result callback, REST caller and item click roles, so
     * it has no screen-specific methods of its own.
     */
    interface SearchOfxPresenterContract : BaseContract.ResultCallback<String>, BaseContract.RestCaller,
            BaseViewHolder.ItemClickListener<SearchOfx>
}
