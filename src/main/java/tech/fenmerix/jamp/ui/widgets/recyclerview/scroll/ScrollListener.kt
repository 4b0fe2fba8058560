/*
 * Tracks three values across scroll events: the last page asked for, the item count at the last
 * request, and whether a request is pending. A request counts as answered once the list grows past
 * that count, and owners call initialize or reset to realign the counters when they reload the
 * list themselves.
 */
package tech.fenmerix.jamp.ui.widgets.recyclerview.scroll

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Asks for the next page when a list is scrolled near its end. After asking it waits until the
 * list grows, so nothing more is asked while a page loads; when onLoadMore answers that no request
 * was made (past the last page) it asks nothing more until reset or initialize.
 */
abstract class ScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Told whether pull-to-refresh (and paging) make sense: only while the list has items.
     */
    interface Callback {
        fun setRefreshEnabled(isEnabled: Boolean)
    }

    /** Off: no page is asked for. */
    var isEnabled = true

    private var currentPage = 1
    private var previousTotal = 0
    /**
     * Starts true, so nothing is asked until the list first grows past previousTotal.
     */
    private var loading = true
    /**
     * Null so the first scroll always reports to the callback.
     */
    private var hasItems: Boolean? = null
    private var callback: Callback? = null

    /**
     * Requests the given page; totalItemCount is the list size when asked. Returns whether a
     * request was made.
     */
    abstract fun onLoadMore(page: Int, totalItemCount: Int): Boolean

    fun setScrollCallback(callback: Callback?) {
        this.callback = callback
        hasItems = null
    }

    /**
     * page is the last page loaded (page 1 is loaded by the screen itself, so the first page asked
     * for here is 2); previousTotal is the list size when the last page was asked for.
     */
    fun initialize(page: Int, previousTotal: Int) {
        currentPage = Math.max(page, 1)
        this.previousTotal = previousTotal
        loading = true
    }

    /** Paging starts over: page 1 is being loaded again. */
    fun reset() {
        initialize(1, 0)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Grids count, since GridLayoutManager extends LinearLayoutManager; any other layout
        // manager is ignored.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val totalItemCount = layoutManager.itemCount

        if (totalItemCount > 0 != hasItems) {
            hasItems = totalItemCount > 0
            callback?.setRefreshEnabled(totalItemCount > 0)
        }

        if (totalItemCount < previousTotal) {
            // A list that shrank, for example one emptied, lowers the mark so its next growth
            // still counts as a page arriving.
            previousTotal = totalItemCount
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }
        // With 20 items and row 17 last visible, 17 + 3 >= 20 asks for the next page.
        if (isEnabled && !loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true
            if (onLoadMore(currentPage + 1, totalItemCount)) {
                // At page 3 it asks for 4 and becomes 4 only if that request was made.
                currentPage++
            }
        }
    }

    companion object {
        /** The next page is asked for when the last visible row is this close to the end. */
        private const val VISIBLE_THRESHOLD = 3
    }
}
