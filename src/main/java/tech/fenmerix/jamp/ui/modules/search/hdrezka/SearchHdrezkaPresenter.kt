/*
 * Runs hdrezka search and favorite requests for the fragment and holds the paging state the
 * fragment resumes from. onItem fetches one page, records the last page number from the reply, and
 * pushes the items and total count to the view. addToFavorites sends the item as JSON and reports
 * either success or the server's caption.
 */
package tech.fenmerix.jamp.ui.modules.search.hdrezka

import android.view.View
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.data.dao.model.SearchHdrezka
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings

class SearchHdrezkaPresenter : BasePresenter<SearchHdrezkaContract.SearchHdrezkaView>(),
        SearchHdrezkaContract.SearchHdrezkaPresenterContract {
    var previousTotal = 0
    var items: ArrayList<SearchHdrezka> = ArrayList()
    var currentPage = 1
    /**
     * Stays unbounded until a reply gives the last page, and is reset on every page 1 request.
     */
    private var maxPage = Integer.MAX_VALUE

    override fun onItemClick(position: Int, view: View?, item: SearchHdrezka) {
        getView()?.onItemClick(item, view)
    }

    override fun onItemLongClick(position: Int, view: View?, item: SearchHdrezka) {
        getView()?.onContextMenu(position, view, item)

    }

    fun addToFavorites(item: SearchHdrezka, position: Int) {
        val json = SiteApi.gson.toJson(item)
        val rest = SiteApi.addFavorite(json, AppSettings.Provider.HDREZKA.ordinal, item.type.ordinal).map { it.get() }.toObservable()

        makeRestCall(rest, Consumer { response ->
            view?.hideProgress()
            if (response.response.result == "error") {
                sendToView { view?.showMessage(response.response.caption!!) }
            } else {
                sendToView { view?.onFavoriteAdded(position) }
            }
        })
    }

    override fun onItem(page: Int, query: String?): Boolean {
        if (page == 1) {
            maxPage = Integer.MAX_VALUE
            sendToView { it.loadMore.reset() }
        }
        currentPage = page
        // Returns without a request when the page is past the last page, when the reply reported
        // no pages, or when there is no query. For example, with last = 3, a request for page 4
        // returns false.
        if (page > maxPage || maxPage == 0 || query == null) {
            sendToView { it.hideProgress() }
            return false
        }
        val rest = SiteApi.search(query, page).map { it.get() }.toObservable()
        makeRestCall(rest, Consumer {
            maxPage = it.search.last
            sendToView { view ->
                view.showResults(it.search.items,
                        page)
                view.showTotalCount(it.search.totalCount)
            }
        })
        return true
    }

    /**
     * Kept so the fragment can re-initialize its paging listener after recreation.
     */
    override fun onComplete(previousTotal: Int) {
        this.previousTotal = previousTotal
    }
}
