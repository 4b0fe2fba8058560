/*
 * Pages through the moves saved in the local database for the history list, and lets a row be
 * added to the favourites. onItem forwards to loadPage and reports whether a request started.
 * lastPage caps paging once a short page comes back.
 */
package tech.fenmerix.jamp.ui.modules.history

import android.view.View
import io.reactivex.functions.Consumer
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.ui.modules.favourites.FavouriteAddingPresenter

/**
 * Lists the locally saved moves (items opened), newest first, 30 a page.
 */
class HistoryPresenter : FavouriteAddingPresenter<HistoryContracts.HistoryView>(), HistoryContracts.HistoryPresenterContract {

    val moves = ArrayList<Move>()
    private var currentPage = 0
    private var previousTotal = 0
    private var loading = false
    /**
     * Int.MAX_VALUE until a short page is seen, so every page is allowed at first.
     */
    private var lastPage = Int.MAX_VALUE

    fun getCurrentPage() = currentPage

    fun getPreviousTotal() = previousTotal

    fun isLoading() = loading

    fun loadFirstPage() {
        if (moves.isEmpty()) {
            loadPage(1)
        }
    }

    fun loadPage(page: Int): Boolean {
        if (page == 1) {
            lastPage = Int.MAX_VALUE
            // Page 1 is a fresh start: the cap is lifted and the load-more state is reset.
            sendToView { it.getLoadMore().reset() }
        }
        if (page > lastPage) {
            sendToView { it.hideProgress() }
            // false tells the caller that no request was made. With 65 moves, pages 1 to 3 hold
            // 30, 30 and 5, lastPage becomes 3, and page 4 stops here.
            return false
        }
        currentPage = page
        // loading is cleared in doFinally, on success and on error alike.
        loading = true
        // The query takes the page index from 0
        makeRestCall(DatabaseHolder.getDatabase().moveDao().getPage(page - 1).toObservable()
                .doFinally { loading = false }, Consumer { result ->
            // A short page is the last one
            if (result.size < 30) lastPage = page
            sendToView { it.showMoves(ArrayList(result), page) }
        })
        return true
    }

    override fun onItem(page: Int, value: String?): Boolean {
        return loadPage(page)
    }

    override fun onComplete(totalItemCount: Int) {
        previousTotal = totalItemCount
    }

    override fun onItemClick(position: Int, view: View?, item: Move) {
        sendToView { it.openMove(item, view) }
    }

    override fun onItemLongClick(position: Int, view: View?, item: Move) {
        getView()?.showContextMenu(position, view, item)
    }

    fun addFavorite(item: Move, position: Int) =
            addFavourite(item, item.providerType, item.videoType) { it.showFavoriteAdded(position) }
}
