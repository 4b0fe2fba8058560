package tech.fenmerix.jamp.ui.modules.mults

import android.view.View
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.MultInList
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.AppSettings.Provider.HDREZKA
import tech.fenmerix.jamp.util.AppSettings.Provider.OFX
import tech.fenmerix.jamp.util.ContentUtils.MediaType

/**
 * Loads the cartoon catalogue of the current provider page by page, sorted by date or rating and
 * filtered by genre.
 */
class MultsPresenter : BasePresenter<MultsContract.MultsView>(), MultsContract.MultsScreen {

    val items = ArrayList<MultInList>()
    var isLoading = false
    private var currentPage = 0
    private var totalPages = 0
    private var lastPage = Int.MAX_VALUE
    private var genre = ""
    private var sort = SiteApi.ListOrder.BY_DATE.name
    private var cookie = ""

    fun getSortType() = currentPage

    fun getSortValue() = totalPages

    fun requestLoad() {
        if (items.isEmpty()) {
            loadPage(1)
        }
    }

    fun loadPage(page: Int): Boolean {
        if (page == 1) {
            lastPage = Int.MAX_VALUE
            sendToView { it.getSettingType().reset() }
        }
        if (page > lastPage || lastPage == 0) {
            sendToView { it.hideProgress() }
            return false
        }
        currentPage = page
        when (AppSettings.getProvider()) {
            HDREZKA.ordinal -> showPage(SiteApi.loadCartoons(page, SiteApi.ListOrder.valueOf(sort).value, genre)
                    .map { it.get().mults }.toObservable(), page)
            OFX.ordinal -> if (page == 1) {
                // The catalogue pages need the cookie the category filter sets
                makeRestCall(SiteApi.filterCategories(genre, "").map { it.first }.toObservable(), Consumer { response ->
                    if (response.headers["Location"].firstOrNull() == AppSettings.getProviderName(OFX.ordinal) + "/") {
                        sendToView { it.showMessage("Error") }
                    } else {
                        cookie = response.headers["Set-Cookie"].joinToString(" ").replace("HttpOnly", "")
                        showPage(loadOfxPage(page), page)
                    }
                })
            } else {
                showPage(loadOfxPage(page), page)
            }
        }
        return true
    }

    private fun loadOfxPage(page: Int) = SiteApi.loadCategoryCartoons(page, cookie, SiteApi.CatalogOrder.valueOf(sort).value)
            .map { it.get().mults }.toObservable()

    private fun showPage(observable: Observable<Pageable<MultInList>>, page: Int) {
        isLoading = true
        makeRestCall(observable.doFinally { isLoading = false }, Consumer { result ->
            lastPage = result.last
            sendToView { it.showItems(result.items, page) }
        })
    }

    fun sortBy(sort: String) {
        this.sort = sort
        loadPage(1)
    }

    fun sortByGenre(genre: String) {
        this.genre = genre
        loadPage(1)
    }

    override fun onItem(requestId: Int, result: String?): Boolean {
        return loadPage(requestId)
    }

    override fun onComplete(requestId: Int) {
        totalPages = requestId
    }

    override fun onItemClick(position: Int, view: View?, item: MultInList) {
        sendToView { it.openItem(item, view) }
    }

    override fun onItemLongClick(position: Int, view: View?, item: MultInList) {
        getView()?.showContextMenu(position, view, item)
    }

    fun addFavorite(item: MultInList, position: Int) {
        makeRestCall(SiteApi.addFavorite(SiteApi.gson.toJson(item), AppSettings.getProvider(), MediaType.CARTOON.ordinal)
                .map { it.get() }.toObservable(), Consumer { result ->
            getView()?.hideProgress()
            if (result.response.result == "error") {
                sendToView { it.showMessage(result.response.caption!!) }
            } else {
                sendToView { it.showFavoriteAdded(position) }
            }
        })
    }
}
