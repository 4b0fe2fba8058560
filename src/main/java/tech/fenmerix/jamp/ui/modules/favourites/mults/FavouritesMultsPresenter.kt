/*
 * Loads favourites of the cartoon media type from the site, 30 per page, and removes favourites,
 * reporting results to the view. loadPage keeps the last page the server reports in maxPage, so
 * scrolling stops asking once that page is reached. A request for page 1 lifts the limit and
 * resets the view's load-more listener. Results and view commands go through sendToView actions.
 * The fragment reads the page counters kept here when it rebuilds its scroll listener.
 */
package tech.fenmerix.jamp.ui.modules.favourites.mults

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

class FavouritesMultsPresenter : BasePresenter<FavouritesMultsContract.MultsView>(), FavouritesMultsContract.Presenter {

    /**
     * Last page requested; together with previousTotal it seeds the fragment's load-more listener.
     */
    var currentPage: Int = 0

    var previousTotal: Int = 0
    var totalCount: Int = 0
    /**
     * Highest page the server reported; loading stops past it, and also when it is 0.
     */
    private var maxPage: Int = Int.MAX_VALUE

    val items: ArrayList<Favourites> = ArrayList()

    fun loadFirstPageIfEmpty() {
        if (items.isEmpty()) {
            loadPage(1)
        }
    }

    fun loadPage(page: Int): Boolean {
        // Page 1 always loads because the limit is reset first. With maxPage at 0 after an empty
        // result, loadPage(1) still fetches while loadPage(2) is refused.
        if (page == 1) {
            maxPage = Int.MAX_VALUE
            sendToView(ResetLoadMoreAction())
        }
        // Example: if the server reports last = 3, loadPage(3) fetches, while loadPage(4) returns
        // false and only hides progress.
        if (page <= maxPage && maxPage != 0) {
            currentPage = page
            val observable = SiteApi.loadFavorites(page, ContentUtils.MediaType.CARTOON.ordinal, 30)
                    .map(ExtractDataFunction()).toObservable()
            val subscription = object : Consumer<FavouritesGetResponse> {
                override fun accept(result: FavouritesGetResponse) {
                    // Stored at once, outside the view action, so the next loadPage sees the limit
                    // even before the view has handled this page.
                    maxPage = result.items.last
                    sendToView(object : ViewAction<FavouritesMultsContract.MultsView> {
                        override fun call(view: FavouritesMultsContract.MultsView) {
                            // totalCount is updated only when the action runs on a view.
                            totalCount = result.items.totalCount
                            view.notifyCountChanged(totalCount)
                            view.showItems(result.items.items, page)
                        }
                    })
                }
            }
            makeRestCall(observable, subscription)
            return true
        }
        sendToView(HideLoadingAction())
        return false
    }

    /**
     * The value argument is unused; the result tells the caller whether a request was started.
     */
    override fun onItem(nextPage: Int, value: String?): Boolean {
        return loadPage(nextPage)
    }

    /**
     * Kept so a recreated fragment can seed its listener with the item total.
     */
    override fun onComplete(totalItemCount: Int) {
        previousTotal = totalItemCount
    }

    override fun onItemClick(position: Int, view: View?, item: Favourites) {
        sendToView(OpenItemAction(item, position, view))
    }

    override fun onItemLongClick(position: Int, v: View, item: Favourites) {
        // Calls the current view directly rather than through sendToView, so nothing happens if no
        // view is attached.
        view?.showContextMenu(position, v, item)
    }

    fun removeFavourite(item: Favourites, position: Int) {
        val observable = SiteApi.removeFavorite(item.url, item.providerType).map(ExtractBodyFunction()).toObservable()
        val subscription = object : Consumer<Result<String, FuelError>> {
            override fun accept(result: Result<String, FuelError>) {
                view?.hideProgress()
                // The body is parsed as a ServerResponse; a result of "error" shows its caption,
                // which must then be non-null.
                val response = SiteApi.gson.fromJson(result.get(), ServerResponse::class.java)
                if ("error" == response.result) {
                    sendToView(object : ViewAction<FavouritesMultsContract.MultsView> {
                        override fun call(view: FavouritesMultsContract.MultsView) {
                            this@FavouritesMultsPresenter.view?.showMessage(response.caption!!)
                        }
                    })
                } else {
                    // Lowered before the removal action is queued so removeItem reports the new
                    // total.
                    totalCount--
                    sendToView(object : ViewAction<FavouritesMultsContract.MultsView> {
                        override fun call(view: FavouritesMultsContract.MultsView) {
                            this@FavouritesMultsPresenter.view?.removeItem(position)
                        }
                    })
                }
            }
        }
        makeRestCall(observable, subscription)
    }

    /**
     * Sent on each page-1 load so the scroll listener starts counting again.
     */
    internal class ResetLoadMoreAction : ViewAction<FavouritesMultsContract.MultsView> {
        override fun call(view: FavouritesMultsContract.MultsView) {
            view.getLoadMore().reset()
        }
    }

    internal class OpenItemAction(private val item: Favourites, private val position: Int, private val itemView: View?) : ViewAction<FavouritesMultsContract.MultsView> {
        override fun call(view: FavouritesMultsContract.MultsView) {
            view.openItem(item, position, itemView)
        }
    }

    internal class HideLoadingAction : ViewAction<FavouritesMultsContract.MultsView> {
        override fun call(view: FavouritesMultsContract.MultsView) {
            view.hideProgress()
        }
    }


    /**
     * Keeps only the body result from the response pair.
     */
    private class ExtractBodyFunction : Function<Pair<Response, Result<String, FuelError>>, Result<String, FuelError>> {
        override fun apply(it: Pair<Response, Result<String, FuelError>>): Result<String, FuelError> {
            return it.second
        }
    }

    private class ExtractDataFunction : Function<Result<FavouritesGetResponse, FuelError>, FavouritesGetResponse> {
        override fun apply(it: Result<FavouritesGetResponse, FuelError>): FavouritesGetResponse {
            // Result.get throws for a failure, so network or parse errors travel down the stream
            // as errors instead of reaching the consumer.
            return it.get()
        }
    }
}
