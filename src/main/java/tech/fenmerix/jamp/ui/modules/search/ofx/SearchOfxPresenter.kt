/*
 * Drives a paged search screen. The view asks for a page through onItem, and the presenter fetches
 * it via SiteApi and pushes the results back as view actions. Page 1 first submits the query,
 * keeps the cookies from that response and loads the listing with them; later pages reuse those
 * stored cookies. The listing's last field sets maxPage, which stops further paging. Clicks go to
 * the view, and addToFavorites reports either success or the server's caption.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import android.view.View
import com.github.kittinunf.fuel.core.Response
import io.reactivex.functions.Consumer
import net.grandcentrix.thirtyinch.ViewAction
import tech.fenmerix.jamp.data.dao.deserializer.FavouritesAddResponse
import tech.fenmerix.jamp.data.dao.response.SearchResponse
import tech.fenmerix.jamp.data.dao.model.SearchOfx
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.ui.modules.search.ofx.SearchOfxContract.SearchOfxPresenterContract
import tech.fenmerix.jamp.ui.modules.search.ofx.SearchOfxContract.SearchOfxView

class SearchOfxPresenter : tech.fenmerix.jamp.ui.base.presenter.BasePresenter<SearchOfxView>(),
  SearchOfxPresenterContract {

  /**
   * Set only by onComplete; the presenter stores it and never reads it itself.
   */
  var previousTotal: Int = 0
    private set
  /**
   * Highest page the server reported. Page 1 resets it to Integer.MAX_VALUE so that request always
   * passes, and a value of 0 blocks all loading.
   */
  private var maxPage: Int = Integer.MAX_VALUE
  /**
   * Captured on page 1 and sent with every later page; empty until a search response arrives.
   */
  private var cookies: String = ""
  val items: ArrayList<SearchOfx> = ArrayList()
  var page: Int = 1

  fun getSearchResults(): ArrayList<SearchOfx> {
    return items
  }

  override fun onItemLongClick(position: Int, view: View, item: SearchOfx) {
    showItemMenu(position, view, item)
  }

  override fun onItemClick(position: Int, view: View, item: SearchOfx) {
    openItem(position, view, item)
  }

  fun openItem(@Suppress("UNUSED_PARAMETER") position: Int, view: View?, item: SearchOfx) {
    getView().let {
      it?.openItem(item, view)
    }
  }

  fun showItemMenu(position: Int, view: View?, item: SearchOfx) {
    getView().let {
      it?.showContextMenu(position, view, item)
    }
  }

  override fun onComplete(previousTotal: Int) {
    this.previousTotal = previousTotal
  }

  /**
   * Returns true when a request was started, and false when the page is past maxPage, maxPage is 0
   * or query is null. Example: after last = 3, onItem(4, q) hides progress and returns false.
   */
  override fun onItem(pageNumber: Int, query: String?): Boolean {
    if (pageNumber == 1) {
      maxPage = Integer.MAX_VALUE
      sendToView(ResetLoadMoreAction())
    }

    page = pageNumber

    if (pageNumber <= maxPage && maxPage != 0 && query != null) {
      if (pageNumber == 1) {
        val searchRequest = SiteApi.submitSearch(query)
            .map(ResponseExtractor())
            .toObservable()

        makeRestCall(searchRequest, Consumer<Response> {
          val redirectUrl = it.headers["Location"]

          // A redirect to the provider's root is treated as a failed search, so no listing is
          // requested.
          if (redirectUrl.firstOrNull() == AppSettings.getProviderName(AppSettings.Provider.OFX.ordinal) + "/") {
            sendToView(ShowErrorAction())
            return@Consumer
          }

          // Cookies of the first response are sent along with the listing request
          val cookies = it.headers["Set-Cookie"]?.joinToString(" ")?.replace("HttpOnly", "") ?: ""

          this.cookies = cookies

          val listingRequest = SiteApi.loadSearchPage(
              pageNumber, this.cookies)
              .map(SearchResultExtractor())
              .toObservable()

          makeRestCall(listingRequest, Consumer<SearchResponse> {
            maxPage = it.search.last

            sendToView(ViewAction<SearchOfxView> { view ->
              view.showResults(it.search.items, pageNumber)
              view.showTotalCount(it.search.totalCount)
            })
          })
        })
      } else {
        // Later pages skip resubmitting the query and depend on the cookies stored by page 1.
        val listingRequest = SiteApi.loadSearchPage(
            pageNumber, this.cookies)
            .map(OfxResultExtractor())
            .toObservable()

        makeRestCall(listingRequest, Consumer<SearchResponse> {
          maxPage = it.search.last

          sendToView(ViewAction<SearchOfxView> { view ->
            view.showResults(it.search.items, pageNumber)
            view.showTotalCount(it.search.totalCount)
          })
        })
      }

      return true
    } else {
      sendToView(HideProgressAction())
      return false
    }
  }

  fun addToFavorites(item: SearchOfx, position: Int) {
    val request = SiteApi.addFavorite(SiteApi.gson.toJson(item),
        AppSettings.Provider.OFX.ordinal,
        item.type.ordinal).map(FavoriteResponseExtractor()).toObservable()

    makeRestCall(request, Consumer<FavouritesAddResponse> { favouritesResponse ->
      getView()?.hideProgress()

      // Only the literal "error" shows the server's caption; any other result marks the item at
      // position as added.
      if (favouritesResponse.response.result == "error") {
        sendToView(ViewAction<SearchOfxView> {
          getView()?.showMessage(favouritesResponse.response.caption!!)
        })
      } else {
        sendToView(ViewAction<SearchOfxView> {
          getView()?.showFavoriteAdded(position)
        })
      }
    })
  }
}
