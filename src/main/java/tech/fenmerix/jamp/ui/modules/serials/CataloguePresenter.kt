/*
 * Keeps the paging state of a catalogue screen: loadPage is the single entry, called for page 1 by
 * loadFirstPage, sortBy and filterByGenre, and for later pages through onItem. Page 1 clears
 * lastPage and resets the view's loadMore, then each result's last caps which pages may still be
 * requested. For OFX, page 1 first fetches the filter cookie, which later pages reuse.
 */
package tech.fenmerix.jamp.ui.modules.serials

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.modules.favourites.FavouriteAddingPresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.AppSettings.Provider.HDREZKA
import tech.fenmerix.jamp.util.AppSettings.Provider.OFX

/**
 * Loads a catalogue (serials or cartoons) of the current provider page by page, sorted by date or rating and
 * filtered by genre. Hdrezka pages take the sort and genre in their address; Ofx pages need the cookie
 * its category filter sets.
 */
abstract class CataloguePresenter<V : BaseContract.View, T> : FavouriteAddingPresenter<V>(), BaseContract.ResultCallback<String> {

    /**
     * loadFirstPage asks for page 1 only while this list is empty.
     */
    val items = ArrayList<T>()
    var currentPage = 0
    var previousTotal = 0
    var isLoading = false
    /**
     * Int.MAX_VALUE means unknown; after a result with last 5, page 6 is refused, and a last of 0
     * refuses every page until page 1 resets it.
     */
    private var lastPage = Int.MAX_VALUE
    private var genre = ""
    /**
     * Holds an enum name: ListOrder.valueOf converts it for HDREZKA, CatalogOrder.valueOf for OFX.
     */
    private var sort = SiteApi.ListOrder.BY_DATE.name
    private var cookie = ""

    /** Hdrezka's [page] in the order [filter] (a ListOrder value) and [genre]. */
    protected abstract fun listPage(page: Int, filter: String, genre: String): Observable<Pageable<T>>

    /** Ofx's [page] in the order [sort] (a CatalogOrder value), under the filter's [cookie]. */
    protected abstract fun categoryPage(page: Int, cookie: String, sort: String): Observable<Pageable<T>>

    protected abstract fun loadMore(view: V): OnLoadMore<String>

    /** Page 1 replaces the rows, later pages are appended. */
    protected abstract fun show(view: V, items: ArrayList<T>, page: Int)

    protected fun loadFirstPage() {
        if (items.isEmpty()) {
            loadPage(1)
        }
    }

    fun loadPage(page: Int): Boolean {
        if (page == 1) {
            lastPage = Int.MAX_VALUE
            sendToView { loadMore(it).reset() }
        }
        if (page > lastPage || lastPage == 0) {
            sendToView { it.hideProgress() }
            // False tells the caller that no request was made.
            return false
        }
        currentPage = page
        when (AppSettings.getProvider()) {
            HDREZKA.ordinal -> showPage(listPage(page, SiteApi.ListOrder.valueOf(sort).value, genre), page)
            OFX.ordinal -> if (page == 1) {
                // The catalogue pages need the cookie the category filter sets
                makeRestCall(SiteApi.filterCategories(genre, "").map { it.first }.toObservable(), Consumer { response ->
                    if (response.headers["Location"].firstOrNull() == AppSettings.getProviderName(OFX.ordinal) + "/") {
                        // On that redirect no cookie is stored and no page loads.
                        sendToView { it.showMessage("Error") }
                    } else {
                        // Set-Cookie values are joined with spaces and "HttpOnly" dropped: "a=1;
                        // HttpOnly" and "b=2" become "a=1;  b=2".
                        cookie = response.headers["Set-Cookie"].joinToString(" ").replace("HttpOnly", "")
                        showPage(ofxPage(page), page)
                    }
                })
            } else {
                showPage(ofxPage(page), page)
            }
        }
        return true
    }

    /**
     * Every OFX page after the first reuses the cookie stored by page 1.
     */
    private fun ofxPage(page: Int) = categoryPage(page, cookie, SiteApi.CatalogOrder.valueOf(sort).value)

    private fun showPage(observable: Observable<Pageable<T>>, page: Int) {
        isLoading = true
        // doFinally clears isLoading on success, error or disposal alike.
        makeRestCall(observable.doFinally { isLoading = false }, Consumer { result ->
            lastPage = result.last
            sendToView { show(it, result.items, page) }
        })
    }

    /** [sort] is a ListOrder name; the list starts again from page 1. */
    protected open fun sortBy(sort: String) {
        this.sort = sort
        loadPage(1)
    }

    protected fun filterByGenre(genre: String) {
        this.genre = genre
        loadPage(1)
    }

    override fun onItem(page: Int, value: String?): Boolean {
        return loadPage(page)
    }

    override fun onComplete(totalItemCount: Int) {
        previousTotal = totalItemCount
    }
}
