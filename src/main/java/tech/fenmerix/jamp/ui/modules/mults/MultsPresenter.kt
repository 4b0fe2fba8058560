/*
 * Cartoon catalogue presenter. It gives CataloguePresenter the two page sources and the view's
 * load-more and display hooks, and turns row clicks into opening the item, a context menu or
 * adding a favourite.
 */
package tech.fenmerix.jamp.ui.modules.mults

import android.view.View
import tech.fenmerix.jamp.data.dao.model.MultInList
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.modules.serials.CataloguePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ContentUtils.MediaType

/**
 * The cartoon catalogue of the current provider (the loading is CataloguePresenter's).
 */
class MultsPresenter : CataloguePresenter<MultsContract.MultsView, MultInList>(), MultsContract.MultsPresenterContract {

    /**
     * listPage serves the list filtered by filter and genre, and categoryPage the one built from
     * cookie and sort; each unwraps its reply into the list of cartoons.
     */
    override fun listPage(page: Int, filter: String, genre: String) =
            SiteApi.loadCartoons(page, filter, genre).map { it.get().mults }.toObservable()

    override fun categoryPage(page: Int, cookie: String, sort: String) =
            SiteApi.loadCategoryCartoons(page, cookie, sort).map { it.get().mults }.toObservable()

    override fun loadMore(view: MultsContract.MultsView) = view.getLoadMore()

    override fun show(view: MultsContract.MultsView, items: ArrayList<MultInList>, page: Int) = view.showItems(items, page)

    fun requestLoad() = loadFirstPage()

    fun sortByGenre(genre: String) = filterByGenre(genre)

    /**
     * Widens the inherited sortBy to public and delegates to it unchanged.
     */
    public override fun sortBy(sort: String) = super.sortBy(sort)

    override fun onItemClick(position: Int, view: View?, item: MultInList) {
        sendToView { it.openItem(item, view) }
    }

    override fun onItemLongClick(position: Int, view: View?, item: MultInList) {
        getView()?.showContextMenu(position, view, item)
    }

    /**
     * The current provider setting and the cartoon type are sent, not values stored on the row as
     * in the history list.
     */
    fun addFavorite(item: MultInList, position: Int) =
            addFavourite(item, AppSettings.getProvider(), MediaType.CARTOON.ordinal) { it.showFavoriteAdded(position) }
}
