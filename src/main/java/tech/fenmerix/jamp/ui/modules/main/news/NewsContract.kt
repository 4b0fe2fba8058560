/*
 * Declares the contract between the news list screen and its presenter. NewsListener gathers the
 * presenter-side callbacks: String-typed results, BaseContract.RestCaller and film item clicks.
 * NewsView makes the screen handle swipe refresh, view clicks, film holder events and context menu
 * actions. It also renders pages, opens items, shows menus and confirms favorites.
 */
package tech.fenmerix.jamp.ui.modules.main.news

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.viewholder.MainFilmViewHolder
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.BaseViewHolder

interface NewsContract {

    interface NewsListener : BaseContract.ResultCallback<String>, BaseContract.RestCaller, BaseViewHolder.ItemClickListener<FilmInList>

    interface NewsView : SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MainFilmViewHolder.Listener, BaseContract.View, ContextMenuDialogView.ListDialogViewActionCallback {

        fun getOnLoadMoreListener(): OnLoadMore<String>

        /**
         * In NewFragment, a page of 1 or lower replaces the list and higher pages append, and an
         * empty page above 1 is ignored.
         */
        fun showFilms(items: ArrayList<FilmInList>, page: Int)

        fun onItemClick(item: FilmInList, view: View?)

        fun showContextMenu(position: Int, view: View?, film: FilmInList)

        /**
         * position is an index into the presenter's film list.
         */
        fun showFavoriteAdded(position: Int)
    }
}
