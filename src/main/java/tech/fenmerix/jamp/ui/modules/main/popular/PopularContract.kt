/*
 * Defines the two sides of the popular-films screen: the presenter receives string results, REST
 * calls and film-item clicks, while the view shows film pages, exposes its paginator and handles
 * menu, sort, scroll, refresh and click events.
 */
package tech.fenmerix.jamp.ui.modules.main.popular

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

interface PopularContract {

    interface PopularPresenter :
        BaseContract.ResultCallback<String>,
        BaseContract.RestCaller,
        BaseViewHolder.ItemClickListener<FilmInList>

    interface PopularView : MainFilmViewHolder.Listener,
        SortView.OnSortViewListener,
        ContextMenuDialogView.ListDialogViewActionCallback,
        ScrollListener.Callback,
        BaseContract.View,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

        /**
         * The page number lets the view choose whether to replace the list or append to it.
         */
        fun showFilms(items: ArrayList<FilmInList>, page: Int)

        fun getPaginator(): OnLoadMore<String>

        fun openFilm(item: FilmInList, view: View?)

        fun showFilmMenu(position: Int, view: View?, item: FilmInList)

        /**
         * The position is an index into the list the presenter holds, so it must still be valid
         * when this is called.
         */
        fun showFavAdded(position: Int)

    }

}
