/*
 * Pages a date-ordered film list from whichever site provider the settings select and hands each
 * page to the view. loadPage restarts paging on page 1, refuses pages beyond the last page the
 * server reported, and otherwise records currentPage and starts one REST call for the selected
 * provider. Genre filtering either reloads page 1 directly or, for OFX, first sends the filter to
 * obtain cookies that later catalog requests carry.
 */
package tech.fenmerix.jamp.ui.modules.main.recent

import android.view.View
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ContentUtils

class RecentPresenter : BasePresenter<RecentContract.RecentView>(), RecentContract.Callbacks {

    /**
     * Total item count from the load-more listener's last onComplete; only that callback writes
     * it.
     */
    var previousTotal: Int = 0
        private set

    val films = arrayListOf<FilmInList>()

    // Highest page that may still be requested; 0 means there is nothing to load
    private var lastPage = Int.MAX_VALUE

    var currentPage = 0

    /**
     * Sent with each HDREZKA list request; empty until filterByGenre sets it.
     */
    private var genre = ""

    /**
     * Built from the OFX filter response and sent with each OFX catalog request.
     */
    private var cookie = ""

    fun loadFirstPage() {
        if (films.isEmpty()) {
            loadPage(1)
        }
    }

    fun loadPage(page: Int): Boolean {
        // Page 1 is a fresh start, so it lifts the page limit and resets the listener's paging
        // state, for example after a genre change.
        if (page == 1) {
            lastPage = Int.MAX_VALUE
            sendToView { it.getOnLoadMoreListener().reset() }
        }
        // Page 1 always passes because of the reset above. Example: if a response set lastPage to
        // 3, page 4 hides progress and returns false.
        if (page > lastPage || lastPage == 0) {
            sendToView { it.hideProgress() }
            return false
        } else {
            currentPage = page
            // The stored provider setting is compared by enum ordinal.
            when(AppSettings.getProvider()) {
                AppSettings.Provider.HDREZKA.ordinal-> {
                    makeRestCall(
                        SiteApi.loadFilms(page, SiteApi.ListOrder.BY_DATE.value, genre)
                            .map { it.get() }.toObservable(),
                        Consumer { res ->
                        lastPage = res.films.last
                        // lastPage is updated from each response before its items are shown, so
                        // the next request is checked against the newest limit.
                        sendToView { it.showItems(res.films.items, page) }
                    })
                }
                AppSettings.Provider.OFX.ordinal-> {
                    makeRestCall(
                        SiteApi.loadCatalogFilms(page, SiteApi.CatalogOrder.BY_DATE.value, cookie)
                            .map { it.get() }.toObservable(),
                        Consumer { res ->
                        lastPage = res.films.last
                        sendToView { it.showItems(res.films.items, page) }
                    })
                }
            }
            return true
        }
    }

    override fun onItem(page: Int, value: String?): Boolean {
        // The result tells the listener whether a load was started.
        return loadPage(page)
    }

    override fun onComplete(totalItemCount: Int) {
        this.previousTotal = totalItemCount
    }

    override fun onItemLongClick(position: Int, v: View, item: FilmInList) {
        view?.showContextMenu(position, v, item)
    }

    override fun onItemClick(position: Int, view: View?, item: FilmInList) {
        sendToView { it.onItemClick(item, position, view) }
    }

    fun addToFavorites(item: FilmInList, position: Int) {
        makeRestCall(
            SiteApi.addFavorite(
                SiteApi.gson.toJson(item),
                AppSettings.getProvider(), ContentUtils.MediaType.FILM.ordinal
            )
                .map { it.get() }.toObservable(),
            Consumer { res ->
            view?.hideProgress()
            // The server reports failure through a result of "error", and its caption is shown to
            // the user.
            if (res.response.result == "error") {
                sendToView { view?.showMessage(res.response.caption!!) }
            } else {
                sendToView { view?.showFavoriteAdded(position) }
            }
        })
    }

    fun filterByGenre(genre: String) {
        this.genre = genre
        when(AppSettings.getProvider()) {
            AppSettings.Provider.HDREZKA.ordinal->
                {
                    loadPage(1)
                }
            AppSettings.Provider.OFX.ordinal->
                {
                    lastPage = Int.MAX_VALUE
                    sendToView { it.getOnLoadMoreListener().reset() }
                    makeRestCall(
                        SiteApi.filterCategories(genre, "")
                            .map { it.first }.toObservable(),
                        Consumer { res ->
                        val locationHeaders = res.headers.get("Location")
                        // A redirect to the provider's root URL means the filter was not accepted,
                        // so the cookie and the list stay unchanged.
                        if (locationHeaders.firstOrNull() == AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal) + "/") {
                            sendToView { it.showMessage("Error") }
                            return@Consumer
                        }
                        val cookies = res.headers.get("Set-Cookie")
                        // The Set-Cookie values are joined with spaces and HttpOnly is stripped; a
                        // missing header gives an empty cookie.
                        cookie = cookies?.joinToString(" ")?.replace("HttpOnly", "") ?: ""
                        // The catalog load is nested so that it runs only after the new cookie is
                        // stored.
                        makeRestCall(
                            SiteApi.loadCatalogFilms(1, SiteApi.CatalogOrder.BY_DATE.value, cookie)
                                .map { it.get() }.toObservable(),
                            Consumer { res ->
                            lastPage = res.films.last
                            sendToView { it.showItems(res.films.items, 1) }
                        })
                    })
                }
        }
    }
}
