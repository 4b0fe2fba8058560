/*
 * Defines the two sides of the recent-films screen: the view and the callbacks. The view must
 * handle refreshing, clicks, sorting, context-menu actions and scroll callbacks. It receives pages
 * of FilmInList through showItems and hands out a String-keyed load-more delegate. Callbacks joins
 * a String result callback, a REST caller and an item click listener typed to FilmInList.
 */
package tech.fenmerix.jamp.ui.modules.main.recent

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.viewholder.MainFilmViewHolder
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.SortView
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.ScrollListener

interface RecentContract {


    interface RecentView : SwipeRefreshLayout.OnRefreshListener,
            View.OnClickListener,
            MainFilmViewHolder.Listener,
            BaseContract.View,
            SortView.OnSortViewListener,
            ContextMenuDialogView.ListDialogViewActionCallback,
            ScrollListener.Callback {

        /**
         * startWith is the page number of items; RecentFragment replaces the whole list when it is
         * 1 or less and appends otherwise.
         */
        fun showItems(items: ArrayList<FilmInList>, startWith: Int)

        fun showContextMenu(position: Int, anchor: View?, item: FilmInList)

        fun onItemClick(data: FilmInList, position: Int, view: View?)

        fun getOnLoadMoreListener(): OnLoadMore<String>

        fun showFavoriteAdded(position: Int)
    }

    /**
     * RecentContract.Callbacks must be given FilmInList items, since it fixes the click listener's
     * type to that class.
     */
    interface Callbacks  : BaseContract.ResultCallback<String>,
            BaseContract.RestCaller,
            BaseViewHolder.ItemClickListener<FilmInList>
}
