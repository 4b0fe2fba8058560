/*
 * Declares the two halves of the hdrezka search screen. The presenter side takes string-keyed
 * paging callbacks, REST calls and item clicks. The view side handles swipe refresh, reload clicks
 * and context menu actions, and receives result pages, total counts and favorite confirmations
 * from the presenter.
 */
package tech.fenmerix.jamp.ui.modules.search.hdrezka

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.dao.model.SearchHdrezka
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

interface SearchHdrezkaContract {
    interface SearchHdrezkaPresenterContract : BaseContract.ResultCallback<String>,
            BaseContract.RestCaller,
            BaseViewHolder.ItemClickListener<SearchHdrezka>

    interface SearchHdrezkaView : SwipeRefreshLayout.OnRefreshListener,
            View.OnClickListener,
            BaseContract.View,
            ContextMenuDialogView.ListDialogViewActionCallback {

        fun onContextMenu(position: Int, view: View?, item: SearchHdrezka)
        fun showResults(items: ArrayList<SearchHdrezka>, page: Int)
        fun onItemClick(item: SearchHdrezka, view: View?)
        /**
         * The presenter resets this paging listener whenever page 1 is requested.
         */
        val loadMore: OnLoadMore<String>
        fun showTotalCount(totalCount: Int)
        fun onFavoriteAdded(position: Int)
    }
}
