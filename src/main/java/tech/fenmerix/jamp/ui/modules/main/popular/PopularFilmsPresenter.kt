/*
 * Loads rating-ordered popular films page by page from whichever provider AppSettings selects, and
 * passes each page to the view together with its page number. The server's last page number is
 * kept in lastPage, and a request for page 1 clears that limit and resets the view's paginator.
 * Genre filtering reuses loadPage for HDREZKA. For OFX it first sends a filter request, keeps the
 * cookie that request returns, and only then loads page 1 with it. Item clicks and favorites are
 * forwarded to the view or to SiteApi.
 */
package tech.fenmerix.jamp.ui.modules.main.popular

import android.view.View
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.modules.main.popular.PopularContract.PopularPresenter
import tech.fenmerix.jamp.ui.modules.main.popular.PopularContract.PopularView
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.AppSettings.Provider.HDREZKA
import tech.fenmerix.jamp.util.AppSettings.Provider.OFX
import tech.fenmerix.jamp.util.ContentUtils.MediaType

class PopularFilmsPresenter : BasePresenter<PopularView>(), PopularPresenter {
    var page = 0
    var previousTotal = 0
        private set
    val films = arrayListOf<FilmInList>()
    /**
     * Starts unbounded so any page may load until a response sets it from pojo.films.last; a value
     * of 0 blocks every page.
     */
    private var lastPage = Int.MAX_VALUE
    private var genre = ""
    /**
     * Only OFX catalog requests send this cookie, and it stays empty until an OFX genre filter
     * succeeds.
     */
    private var cookie = ""
    override fun onItemLongClick(position: Int, view: View, obj: FilmInList?) {
        showFilmMenu(position, view, obj as FilmInList)
    }

    override fun onItemClick(position: Int, view: View, obj: FilmInList?) {
        openFilm(position, view, obj as FilmInList)
    }

    fun loadFirstPageIfEmpty() {
        if (films.isEmpty()) {
            loadPage(1)
        }
    }

    override fun onItem(page: Int, parameter: String?): Boolean {
        return loadPage(page)
    }

    fun loadPage(page: Int): Boolean {
        // Page 1 starts a fresh list, so the limit from the previous list is dropped.
        if (page == 1) {
            lastPage = Int.MAX_VALUE
            sendToView { v -> v.getPaginator().reset() }
        }
        // If the last response gave last = 5, loadPage(5) sends a request and loadPage(6) hides
        // progress and returns false.
        if (page <= lastPage && lastPage != 0) {
            this.page = page
            val provider = AppSettings.getProvider()
            // If the provider matches neither value, no request is made but true is still
            // returned.
            if (provider == HDREZKA.ordinal) {
                makeRestCall(
                    SiteApi.loadFilms(page, SiteApi.ListOrder.BY_RATING.value, genre)
                        .map { it.get() }
                        .toObservable(), { pojo ->
                    lastPage = pojo.films.last
                    sendToView { view -> view.showFilms(pojo.films.items, page) }
                }
                )
            } else if (provider == OFX.ordinal) {
                makeRestCall(
                    SiteApi.loadCatalogFilms(page, SiteApi.CatalogOrder.BY_RATING.value, cookie)
                        .map { it.get() }
                        .toObservable(), { pojo ->
                    lastPage = pojo.films.last
                    sendToView { view -> view.showFilms(pojo.films.items, page) }
                }
                )
            }
            return true
        }
        sendToView { obj -> obj.hideProgress() }
        return false
    }

    fun filterByGenre(genre: String) {
        this.genre = genre
        val provider = AppSettings.getProvider()
        if (provider == HDREZKA.ordinal) {
            loadPage(1)
        } else if (provider == OFX.ordinal) {
            // The page-1 reset is repeated here because this branch does not call loadPage.
            lastPage = Int.MAX_VALUE
            sendToView { obj -> obj.getPaginator().reset() }
            makeRestCall(SiteApi.filterCategories(genre, "")
                .map { it.first }
                .toObservable(), { callResponse ->
                if (callResponse.headers["Location"].firstOrNull() == AppSettings.getProviderName(OFX.ordinal) + "/")
                    // If the first Location header equals the provider name plus "/", the filter
                    // is treated as failed and no list is loaded.
                    sendToView { it.showMessage("Error") }
                else {
                    // The cookie returned by the sort request is sent with the film list request
                    cookie = callResponse.headers["Set-Cookie"]?.joinToString(" ")?.replace("HttpOnly", "")
                            ?: ""
                    // This request is nested in the filter callback so it starts only after the
                    // cookie has been stored.
                    makeRestCall(
                        SiteApi.loadCatalogFilms(1, SiteApi.CatalogOrder.BY_RATING.value, cookie)
                            .map { it.get() }
                            .toObservable(), { pojo ->
                        lastPage = pojo.films.last
                        sendToView { view -> view.showFilms(pojo.films.items, 1) }
                    }
                    )
                }
            }
            )
        }
    }

    override fun onComplete(totalItemCount: Int) {
        // The item count is stored only here, after the view reports a finished load.
        this.previousTotal = totalItemCount
    }

    fun showFilmMenu(position: Int, v: View, item: FilmInList) {
        view?.showFilmMenu(position, v, item)
    }

    fun openFilm(position: Int, view: View?, item: FilmInList) {
        sendToView { obj -> obj.openFilm(item, view) }
    }

    fun addFavorite(item: FilmInList, position: Int) {
        // The film goes to the server as Gson JSON, along with the current provider index and the
        // film media type ordinal.
        val json = SiteApi.gson.toJson(item)
        makeRestCall(
            SiteApi.addFavorite(json, AppSettings.getProvider(), MediaType.FILM.ordinal)
                .map { it.get() }
                .toObservable(), { addResponse ->
            view?.hideProgress()
            // Only a result of "error" shows the server caption; any other result reports the
            // position as added.
            if (addResponse.response.result == "error") sendToView { view?.showMessage(addResponse.response.caption!!) } else sendToView {
                view?.showFavAdded(
                    position
                )
            }
        }
        )
    }
}
