/*
 * Binds the generic catalogue loading to serials: it supplies the two request builders, the view's
 * loadMore and showSerials, and turns clicks and the favourites action into view calls.
 */
package tech.fenmerix.jamp.ui.modules.serials

import android.view.View
import tech.fenmerix.jamp.data.dao.model.SerialInList
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ContentUtils.MediaType

/**
 * The serial catalogue of the current provider (the loading is CataloguePresenter's).
 */
class SerialsPresenter : CataloguePresenter<SerialsContract.SerialsView, SerialInList>(), SerialsContract.SerialsPresenterContract {

    /**
     * A name for the shared items list, not a copy.
     */
    val serials get() = items

    override fun listPage(page: Int, filter: String, genre: String) =
            SiteApi.loadSeries(page, filter, genre).map { it.get().serials }.toObservable()

    override fun categoryPage(page: Int, cookie: String, sort: String) =
            SiteApi.loadCategorySeries(page, cookie, sort).map { it.get().serials }.toObservable()

    override fun loadMore(view: SerialsContract.SerialsView) = view.getLoadMore()

    override fun show(view: SerialsContract.SerialsView, items: ArrayList<SerialInList>, page: Int) = view.showSerials(items, page)

    fun loadSerials() = loadFirstPage()

    fun setSort(sort: String) = sortBy(sort)

    fun setGenre(genre: String) = filterByGenre(genre)

    override fun onItemClick(position: Int, view: View?, item: SerialInList) {
        sendToView { it.openSerial(item, view) }
    }

    override fun onItemLongClick(position: Int, view: View?, item: SerialInList) {
        // Runs only if a view is attached right now; with none the long click does nothing.
        getView()?.showContextMenu(position, view, item)
    }

    /**
     * Stored under the current provider and the SERIAL media type; the toast receives the row's
     * position.
     */
    fun addToFavorites(item: SerialInList, position: Int) =
            addFavourite(item, AppSettings.getProvider(), MediaType.SERIAL.ordinal) { it.showFavAddedToast(position) }
}
