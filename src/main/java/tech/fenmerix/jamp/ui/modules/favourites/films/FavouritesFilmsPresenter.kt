/*
 * Holds the favourite-films list state and fetches it from SiteApi, 30 films per page. loadPage
 * stops once the requested page passes the server's last page. Each result reaches the view
 * through sendToView as an action that stores the total, updates the count and shows the page.
 * removeFavourite parses the reply as a ServerResponse and either shows its caption or decrements
 * the total and has the view drop the row.
 */
package tech.fenmerix.jamp.ui.modules.favourites.films

import android.view.View
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import net.grandcentrix.thirtyinch.ViewAction
import tech.fenmerix.jamp.data.dao.deserializer.FavouritesGetResponse
import tech.fenmerix.jamp.data.dao.model.Favourites
import tech.fenmerix.jamp.data.dao.model.ServerResponse
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.util.ContentUtils

class FavouritesFilmsPresenter : BasePresenter<FavouritesFilmsContract.FilmsView>(), FavouritesFilmsContract.FilmsPresenter {

    val items = ArrayList<Favourites>()

    var totalCount: Int = 0
    /**
     * Set to the page of each accepted loadPage call before the response arrives; the fragment
     * reads it to seed load-more.
     */
    var currentPage: Int = 0
    /**
     * Written only by onComplete, from the load-more listener's item total.
     */
    var previousTotal: Int = 0
        private set

    // Last page reported by the server; 0 means there is nothing more to load
    private var lastPage = Int.MAX_VALUE

    override fun onItemLongClick(position: Int, carouselView: View, item: Favourites) {
        // A long press is dropped when no view is attached, whereas a click goes through
        // sendToView.
        view?.showContextMenu(position, carouselView, item)
    }

    override fun onItemClick(position: Int, carouselView: View?, item: Favourites) {
        sendToView(ItemClickAction(item, position, carouselView))
    }

    fun loadFirstPage() {
        if (items.isEmpty()) {
            loadPage(1)
        }
    }

    fun loadPage(page: Int): Boolean {
        // Page 1 restarts paging: lastPage goes back to unlimited and ClearAction resets the
        // view's load-more listener.
        if (page == 1) {
            lastPage = Int.MAX_VALUE
            sendToView(ClearAction)
        }
        // Example: with lastPage 3, pages 1 to 3 fetch and return true; page 4 only hides the
        // spinner and returns false to onItem's caller.
        if (page <= lastPage && lastPage != 0) {
            currentPage = page
            val data = SiteApi.loadFavorites(page, ContentUtils.MediaType.FILM.ordinal, 30)
                    .map(ResponseExtractor).toObservable()
            makeRestCall(data,
                    Consumer<FavouritesGetResponse> { result ->
                        lastPage = result.items.last
                        sendToView(ViewAction<FavouritesFilmsContract.FilmsView> { view ->
                            totalCount = result.items.totalCount
                            view.updateCount(totalCount)
                            view.showFavourites(result.items.items, page)
                        })
                    })
            return true
        } else {
            sendToView(HideLoadingAction)
            return false
        }
    }

    private object ResponseExtractor : Function<Result<FavouritesGetResponse, FuelError>, FavouritesGetResponse> {
        override fun apply(param: Result<FavouritesGetResponse, FuelError>): FavouritesGetResponse {
            // get() throws on a failed Result, so a FuelError surfaces as an error of the
            // observable rather than as a value.
            return param.get()
        }
    }

    private object HideLoadingAction : ViewAction<FavouritesFilmsContract.FilmsView> {
        override fun call(view: FavouritesFilmsContract.FilmsView) {
            view.hideProgress()
        }
    }

    /**
     * The String value is unused; the page goes straight to loadPage.
     */
    override fun onItem(page: Int, value: String?): Boolean {
        return loadPage(page)
    }

    override fun onComplete(totalItemCount: Int) {
        previousTotal = totalItemCount
    }

    fun removeFavourite(item: Favourites, position: Int) {
        val data = SiteApi.removeFavorite(item.url, item.providerType)
                .map(ResultExtractor).toObservable()
        makeRestCall(data,
                Consumer<Result<String, FuelError>> { result ->
                    view?.hideProgress()
                    val response = SiteApi.gson.fromJson(result.get(),
                            ServerResponse::class.java)
                    if (response.result == "error") {
                        sendToView(ViewAction<FavouritesFilmsContract.FilmsView> {
                            view?.showMessage(response.caption!!)
                        })
                    } else {
                        // Example: a total of 12 becomes 11 here, before the removal action
                        // reaches the view.
                        totalCount--
                        sendToView(ViewAction<FavouritesFilmsContract.FilmsView> {
                            view?.onItemRemoved(position)
                        })
                    }
                })
    }

    private object ResultExtractor : Function<Pair<Response, Result<String, FuelError>>, Result<String, FuelError>> {
        override fun apply(param: Pair<Response, Result<String, FuelError>>): Result<String, FuelError> {
            // Keeps only the Result from the response pair and drops the raw Response.
            return param.second
        }
    }

    private class ItemClickAction(private val item: Favourites, private val position: Int,
                                  private val carouselView: View?) : ViewAction<FavouritesFilmsContract.FilmsView> {
        override fun call(view: FavouritesFilmsContract.FilmsView) {
            view.openFilm(item, position, carouselView)
        }
    }

    private object ClearAction : ViewAction<FavouritesFilmsContract.FilmsView> {
        override fun call(view: FavouritesFilmsContract.FilmsView) {
            view.loadMore.reset()
        }
    }

}
