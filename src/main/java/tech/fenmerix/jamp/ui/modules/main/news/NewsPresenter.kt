/*
 * Loads the news film list page by page from the provider chosen in settings and passes results to
 * the view through sendToView actions. loadPage handles both the first load and later
 * scroll-driven loads. It keeps the last page number reported by the server in maxPage and refuses
 * requests beyond it. For the OFX provider, page 1 first sends a category filter request and keeps
 * its cookies, which later pages reuse, so page 1 must load before the others. Item clicks, long
 * clicks and favourite additions are passed on to the view or the site API.
 */
package tech.fenmerix.jamp.ui.modules.main.news

import android.view.View
import com.github.kittinunf.fuel.core.Response
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import net.grandcentrix.thirtyinch.ViewAction
import tech.fenmerix.jamp.data.dao.deserializer.FavouritesAddResponse
import tech.fenmerix.jamp.data.dao.response.primary.FilmResponse
import tech.fenmerix.jamp.data.dao.response.secondary.FilmResponse as OfxFilmResponse
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ContentUtils

class NewsPresenter : BasePresenter<NewsContract.NewsView>(), NewsContract.NewsListener {

    var page: Int = 0
    var previousTotal: Int = 0
    /**
     * Starts unbounded and is replaced by data.films.last after each successful response. Loading
     * page 1 lifts the limit again.
     */
    private var maxPage = Int.MAX_VALUE
    /**
     * Cookie string taken from the OFX page-1 filter response and sent with every later OFX page.
     * It stays empty until page 1 succeeds.
     */
    private var cookie = ""
    val films = ArrayList<FilmInList>()

    override fun onItemClick(position: Int, v: View, item: FilmInList) {
        openFilm(position, v, item)
    }

    override fun onItemLongClick(position: Int, v: View, item: FilmInList) {
        showContextMenu(position, v, item)
    }

    fun loadInitialPage() {
        // Skips loading when films already holds items.
        if (films.isEmpty())
            loadPage(1)
    }

    override fun onItem(pageNumber: Int, params: String?): Boolean {

        return loadPage(pageNumber)
    }

    fun loadPage(pageNumber: Int): Boolean {
        // Page 1 means a fresh list, so the limit is lifted and the view's load-more listener is
        // reset to let scroll paging start over.
        if (pageNumber == 1) {
            maxPage = Int.MAX_VALUE
            sendToView(ViewAction<NewsContract.NewsView> {
                it.getOnLoadMoreListener().reset()
            })
        }

        // For example, with maxPage 5 a request for page 6 only hides the progress indicator and
        // returns false, so no request starts.
        if (pageNumber > maxPage) {
            sendToView(ViewAction<NewsContract.NewsView> {
                it.hideProgress()
            })
            return false
        }
        // Only later pages can reach this branch, because page 1 has just reset maxPage. A server
        // reporting last page 0 therefore stops all further paging.
        if (maxPage == 0) {
            sendToView(ViewAction<NewsContract.NewsView> {
                it.hideProgress()
            })
            return false
        }
        page = pageNumber

        // The provider ordinal picks the request path. Any other value starts no request, yet the
        // method still returns true.
        when (AppSettings.getProvider()) {
            AppSettings.Provider.HDREZKA.ordinal -> {

                val observable: Observable<FilmResponse> = SiteApi.loadNewFilms(
                    page = pageNumber,
                    filter = SiteApi.ListOrder.BY_NEWS.value
                )
                    .map { it.get() }
                    .toObservable()
                // On success, the last-page number is stored before the items are sent to the view
                // along with their page number.
                makeRestCall(
                    observable, Consumer<FilmResponse> { data ->
                        maxPage = data.films.last
                        sendToView(ViewAction<NewsContract.NewsView> { it.showFilms(data.films.items, pageNumber) })
                    })
            }

            AppSettings.Provider.OFX.ordinal -> {
                if (pageNumber == 1) {
                    // Only the Response part of the filter result is kept, because only its
                    // headers are read.
                    val observable: Observable<Response> = SiteApi.filterCategories("22", "")
                        .map { it.first }
                        .toObservable()
                    makeRestCall(
                        observable, Consumer<Response> { response ->

                            // A redirect to the main page means the sort request was not accepted
                            if (response.headers["Location"].firstOrNull() == AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal) + "/") sendToView(ViewAction<NewsContract.NewsView> {
                                it.showMessage(
                                    "Error"
                                )
                            })

                            else {

                                // Set-Cookie values are joined with spaces and the HttpOnly text
                                // is removed. With no such header the cookie becomes an empty
                                // string.
                                cookie = response.headers["Set-Cookie"]?.joinToString(" ")?.replace("HttpOnly", "") ?: ""

                                // Films for page 1 are requested only inside this callback, after
                                // the cookie is stored, so they use the filter's session.
                                val filmsObservable: Observable<OfxFilmResponse> = SiteApi.loadCategoryFilms(1, cookie, "")
                                    .map { it.get() }
                                    .toObservable()
                                makeRestCall(
                                    filmsObservable, Consumer<OfxFilmResponse> { data ->
                                        maxPage = data.films.last
                                        sendToView(ViewAction<NewsContract.NewsView> { it.showFilms(data.films.items, pageNumber) })
                                    })
                            }
                        })
                } else {
                    // Later pages send the cookie stored from page 1.
                    val observable: Observable<OfxFilmResponse> = SiteApi.loadCategoryFilms(pageNumber, cookie, "")
                        .map { it.get() }
                        .toObservable()
                    makeRestCall(
                        observable, Consumer<OfxFilmResponse> { data ->
                            maxPage = data.films.last
                            sendToView(ViewAction<NewsContract.NewsView> { it.showFilms(data.films.items, pageNumber) })
                        })
                }
            }
        }
        return true
    }

    override fun onComplete(totalItemCount: Int) {
        // Stores the item count the view's listener reports when a load completes.
        previousTotal = totalItemCount
    }

    fun openFilm(position: Int, view: View?, item: FilmInList) {
        sendToView(ViewAction<NewsContract.NewsView> { it.onItemClick(item, view) })
    }

    fun showContextMenu(position: Int, v: View, item: FilmInList) {
        view?.showContextMenu(position, v, item)
    }

    fun addToFavorites(item: FilmInList, position: Int) {
        // The item is serialized to JSON with the shared gson instance and tagged with the current
        // provider and the FILM media type.
        val observable: Observable<FavouritesAddResponse> = SiteApi.addFavorite(
            SiteApi.gson.toJson(item),
            AppSettings.getProvider(),
            ContentUtils.MediaType.FILM.ordinal
        )
            .map { it.get() }
            .toObservable()

        makeRestCall(
            observable, Consumer<FavouritesAddResponse> { result ->
                view?.hideProgress()
                // A result of "error" shows the server's caption, and any other result reports the
                // position as added.
                if (result.response.result == "error")
                    sendToView(ViewAction<NewsContract.NewsView> { view?.showMessage(result.response.caption!!) })
                else sendToView(ViewAction<NewsContract.NewsView> { view?.showFavoriteAdded(position) })
            })
    }
}
