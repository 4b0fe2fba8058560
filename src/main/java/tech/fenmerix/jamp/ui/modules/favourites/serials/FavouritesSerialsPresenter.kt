/*
 * Loads the user's favourite serials from SiteApi, 30 per page, and keeps the loaded list, page
 * counters and server total while the view is rebuilt. loadPage is the single fetch path: the
 * fragment calls it for the first page and on refresh, and onItem sends load-more requests to it.
 * Each response updates maxPage, the total, the badge and the rows. removeFavourite deletes on the
 * server, then lowers the total and removes the row.
 */
package tech.fenmerix.jamp.ui.modules.favourites.serials

import android.view.View
import tech.fenmerix.jamp.data.dao.model.Favourites
import tech.fenmerix.jamp.data.dao.model.ServerResponse
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.ContentUtils.MediaType

class FavouritesSerialsPresenter : BasePresenter<FavouritesSerialsContract.SerialsView>(), FavouritesSerialsContract.Presenter {

    private var currentPage: Int = 0
    private var previousTotal: Int = 0
    private var totalCount: Int = 0
    private var items: ArrayList<Favourites> = ArrayList()
    /**
     * Int.MAX_VALUE means no last page is known yet; each response replaces it with the server's
     * last page, and a page-1 request restores it.
     */
    private var maxPage: Int = Int.MAX_VALUE

    fun getItems(): ArrayList<Favourites> {
        return items
    }

    fun setTotalCount(newCount: Int) {
        totalCount = newCount
    }

    fun getTotalCount(): Int {
        return totalCount
    }

    fun loadFirstPage() {
        // Does nothing once items have been loaded.
        if (items.isEmpty()) {
            loadPage(1)
        }
    }

    fun loadPage(page: Int): Boolean {
        if (page == 1) {
            maxPage = Int.MAX_VALUE
            sendToView {
                it.getLoadMore().reset()
            }
        }
        // With maxPage 3, a request for page 4 stops here and returns false, so no request is
        // made; a maxPage of 0 blocks every page above 1 until a refresh.
        if (page > maxPage || maxPage == 0) {
            sendToView {
                it.hideProgress()
            }
            return false
        }
        setCurrentPage(page)
        // The SERIAL ordinal selects serials, and each request asks for 30 rows.
        val fav = SiteApi.loadFavorites(page, MediaType.SERIAL.ordinal, 30).map { it.get() }.toObservable()
        makeRestCall(fav, { response ->
            maxPage = response.items.last
            sendToView {
                // The total is stored before updateBadge reads it, so the badge shows the new
                // count.
                setTotalCount(response.items.totalCount)
                it.updateBadge(getTotalCount())
                it.showItems(response.items.items, page)
            }
        })
        return true
    }

    fun getCurrentPage(): Int {
        return currentPage
    }

    fun getPreviousTotal(): Int {
        return previousTotal
    }

    fun setCurrentPage(newPage: Int) {
        currentPage = newPage
    }

    override fun onComplete(totalItemCount: Int) {
        // Keeps the item count reported when a load ends, so a rebuilt view can seed its listener
        // through getPreviousTotal.
        previousTotal = totalItemCount
    }

    override fun onItem(newPage: Int, value: String?): Boolean {
        return loadPage(newPage)
    }

    override fun onItemClick(position: Int, view: View?, obj: Favourites) {
        sendToView { it.openSerial(obj, position, view) }
    }

    override fun onItemLongClick(i: Int, v: View, obj: Favourites) {
        view?.showContextMenu(i, v, obj)
    }

    /**
     * position is the row index from the long-click. A "result" of "error" shows the caption
     * and keeps the row; any other result removes it.
     */
    fun removeFavourite(item: Favourites, position: Int) {
        val responseBody = SiteApi.removeFavorite(item.url, item.providerType).map { it.second }.toObservable()
        makeRestCall(responseBody, { result ->
            view?.hideProgress()
            val response = SiteApi.gson.fromJson(result.get(), ServerResponse::class.java)
            if (response.result == "error") {
                sendToView { view?.showMessage(response.caption!!) }
                return@makeRestCall
            }
            // Lowering the local total lets removeItemAt show a badge one smaller without fetching
            // again.
            setTotalCount(getTotalCount() - 1)
            sendToView { view?.removeItemAt(position) }
        })
    }
}
