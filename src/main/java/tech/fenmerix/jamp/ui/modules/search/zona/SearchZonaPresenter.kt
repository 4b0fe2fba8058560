/*
 * Runs the paged Zona search and favourite requests and passes the results to the attached view
 * through view actions. onItem records the requested page and sends a request only while that page
 * is within the last page the server reported. A page-1 request also resets the view's load-more
 * state. The fragment reads currentPage and previousTotal to seed its scroll listener.
 */
package tech.fenmerix.jamp.ui.modules.search.zona

import android.view.View

import java.util.ArrayList

import net.grandcentrix.thirtyinch.ViewAction

import tech.fenmerix.jamp.data.dao.model.SearchZona
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.modules.search.zona.SearchZonaContract.SearchZonaPresenterContract
import tech.fenmerix.jamp.ui.modules.search.zona.SearchZonaContract.SearchZonaView
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ContentUtils

class SearchZonaPresenter : BasePresenter<SearchZonaView>(), SearchZonaPresenterContract {
    var currentPage = 1
    var previousTotal = 0
        private set
    val items = ArrayList<SearchZona>()
    /**
     * Int.MAX_VALUE allows any page until a response sets the real limit; page 1 restores it.
     */
    private var lastPage = Int.MAX_VALUE

    // Receives the list size when the next page is asked for
    override fun onComplete(totalItemCount: Int) {
        previousTotal = totalItemCount
    }

    override fun onItemClick(position: Int, itemView: View?, item: SearchZona) {
        view?.openItem(item, itemView)
    }

    override fun onItemLongClick(position: Int, itemView: View?, item: SearchZona) {
        view?.showContextMenu(position, itemView, item)
    }

    override fun onItem(page: Int, query: String?): Boolean {
        if (page == 1) {
            lastPage = Int.MAX_VALUE
            sendToView(ViewAction<SearchZonaView> { it.loadMoreProvider.reset() })
        }
        currentPage = page
        // Example: after the server reports last 3, page 4 only hides progress and returns false;
        // a last of 0 blocks every page.
        if (page <= lastPage && lastPage != 0 && query != null) {
            val queryCall = SiteApi.loadAjaxSearch(page, query).map { it.get() }.toObservable()
            makeRestCall(queryCall, { response ->
                lastPage = response.search.last
                sendToView(ViewAction<SearchZonaView> {
                    it.showSearchResults(response.search.items, page)
                    it.showTotalCount(response.search.totalCount)
                })
            })
            return true
        } else {
            sendToView(ViewAction<SearchZonaView> { it.hideProgress() })
        }
        return false
    }

    fun addFavorite(item: SearchZona, position: Int) {
        // Serials are stored as the SERIAL media type and everything else as FILM, passed by
        // ordinal.
        val type = (if (item.serial) ContentUtils.MediaType.SERIAL else ContentUtils.MediaType.FILM).ordinal

        val addFavoriteCall = SiteApi.addFavorite(item.toString(), AppSettings.Provider.ZONA.ordinal, type).map { it.get() }.toObservable()

        makeRestCall(addFavoriteCall, { response ->
            view?.hideProgress()
            // A result of "error" shows the server caption, which must be non-null; any other
            // result confirms the item at position.
            if (response.response.result == "error") {
                sendToView(ViewAction<SearchZonaView> { view?.showMessage(response.response.caption!!) })
            } else {
                sendToView(ViewAction<SearchZonaView> { view?.showFavAdded(position) })
            }
        })
    }
}
