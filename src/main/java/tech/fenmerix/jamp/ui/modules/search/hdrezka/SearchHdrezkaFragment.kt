/*
 * Shows hdrezka search results in a refreshable list that loads more pages as the user scrolls. A
 * query goes through search, which clears the list and asks the presenter for page 1. The
 * presenter answers through showResults and showTotalCount, and the scroll listener from loadMore
 * asks for later pages. The query and the presenter's paging state carry over when the view is
 * recreated. Tapping an item opens a pager screen, and a long press offers copy and
 * add-to-favorites.
 */
package tech.fenmerix.jamp.ui.modules.search.hdrezka

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import butterknife.BindView
import com.evernote.android.state.State
import es.dmoral.toasty.Toasty
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.ContextMenuFactory
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.SearchHdrezka
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.SearchHdrezkaAdapter
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.modules.mult.MultPagerActivity
import tech.fenmerix.jamp.ui.modules.search.SearchContract
import tech.fenmerix.jamp.ui.modules.serial.SerialPagerActivity
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.ContentUtils
import java.util.ArrayList

class SearchHdrezkaFragment : BaseFragment<SearchHdrezkaContract.SearchHdrezkaView, SearchHdrezkaPresenter>(),
        SearchHdrezkaContract.SearchHdrezkaView {

    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout
    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout
    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView
    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    /**
     * The generated state saver stores and restores this under the key SearchQuery. A blank value
     * leaves the screen in its empty state and sends no request.
     */
    @State
    var searchQuery = ""
    private var listener: SearchContract.SearchView? = null
    /**
     * Built on first access with the query set at that moment. The loadMore getter overwrites its
     * value on every access, so the captured query does not go stale.
     */
    private val onLoadMore by lazy {
        OnLoadMore<String>(presenter, searchQuery)
    }
    private val adapter by lazy { SearchHdrezkaAdapter(presenter.items) }

    // Hands out the paging listener with the current query applied
    override val loadMore: OnLoadMore<String>
        get() {
            onLoadMore.value = searchQuery
            return onLoadMore
        }

    override fun getLayoutRes() = R.layout.refresh_list

    /**
     * The host is kept only when it implements SearchContract.SearchView; otherwise showTotalCount
     * has nowhere to report.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null && context is SearchContract.SearchView) {
            listener = context
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        recycler.removeOnScrollListener(loadMore)
        super.onDestroyView()
    }

    override fun providePresenter(): SearchHdrezkaPresenter {
        return SearchHdrezkaPresenter()
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            stateLayout.hideProgress()
        }
        stateLayout.setEmptyText(R.string.no_search_results)
        // Resumes paging from the presenter's state. For example, if the presenter last loaded
        // page 3, the listener starts from 2 together with the previous item total.
        loadMore.initialize(presenter.currentPage - 1, presenter.previousTotal)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        adapter.setItemClickListener(presenter)
        recycler.adapter = adapter
        recycler.addOnScrollListener(loadMore)

        // A restored query is reloaded only when nothing is shown and no error happened, so a
        // failed search is not retried on every recreation.
        if (!ContentUtils.isBlank(searchQuery) &&
                presenter.items.isEmpty() &&
                !presenter.isErrorOccurred()) {
            onRefresh()
        }
        if (ContentUtils.isBlank(searchQuery)) {
            stateLayout.showEmptyState()
        }
        fastScroller.attachRecyclerView(recycler)
    }

    override fun showResults(items: ArrayList<SearchHdrezka>, page: Int) {
        // Progress stops before the early return, so an ignored empty later page still ends the
        // spinner.
        hideProgress()
        // An empty batch clears the list on page 1 only; page 1 or lower replaces, later pages
        // append.
        if (items.isEmpty() && page > 1) return
        if (items.isEmpty()) {
            adapter.clear()
        } else {
            if (page <= 1) {
                adapter.setItems(items)
            } else {
                adapter.addItems(items)
            }
        }
    }

    override fun showTotalCount(totalCount: Int) {
        if (listener != null) {
            listener!!.updateTabCount(totalCount, 0)
        }
    }

    /**
     * Paging is reset and the list cleared before any request. The listener is removed and added
     * again so it ends up registered once, not twice.
     */
    fun search(query: String) {
        searchQuery = query
        loadMore.reset()
        adapter.clear()
        if (!ContentUtils.isBlank(query)) {
            recycler.removeOnScrollListener(loadMore)
            recycler.addOnScrollListener(loadMore)
            onRefresh()
        }
    }

    fun submitQuery(query: String) = search(query)

    /**
     * Only film, serial and cartoon types open a screen, each given the hdrezka provider ordinal;
     * other types do nothing. An attached context and a non-null view are required.
     */
    override fun onItemClick(item: SearchHdrezka, view: View?) {
        when (item.type) {
            ContentUtils.MediaType.FILM -> FilmPagerActivity.start(context!!, item.url, AppSettings.Provider.HDREZKA.ordinal, 0, item.title, view!!)
            ContentUtils.MediaType.SERIAL -> SerialPagerActivity.start(context!!, item.url, AppSettings.Provider.HDREZKA.ordinal, 0, item.title, view!!)
            ContentUtils.MediaType.CARTOON -> MultPagerActivity.start(context!!, item.url, AppSettings.Provider.HDREZKA.ordinal, 0, item.title, view!!)
            else -> {
            }
        }
    }

    /**
     * Always restarts from page 1. With no query it only stops the refresh indicator.
     */
    override fun onRefresh() {
        if (searchQuery.isEmpty()) {
            refresh.isRefreshing = false
        } else {
            presenter.onItem(1, searchQuery)
        }
    }

    /**
     * This is also the state layout's reload action, so a reload repeats the page 1 request.
     */
    override fun onClick(v: View?) = onRefresh()

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    override fun showProgress(message: Int, show: Boolean) {
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun showMessage(msgRes: String) {
        messageView?.showMessage(msgRes)
    }

    /**
     * Updates the state layout from the adapter's item count before the dialog appears, so the
     * layout matches whether any results are listed.
     */
    override fun showMessageDialog(titleRes: Int, messageRes: Int) {
        showEmptyState()
        super.showMessageDialog(titleRes, messageRes)
    }

    private fun showEmptyState() {
        hideProgress()
        stateLayout.setItemCount(adapter.itemCount)
    }

    override fun onContextMenu(position: Int, view: View?, item: SearchHdrezka) {
        val dialog = ContextMenuDialogView()
        dialog.setMenusWithItem("main",
                ContextMenuFactory.buildFavoriteMenus(recycler.context), item
                , position)
        dialog.show(childFragmentManager, "ContextMenuDialogView")
    }

    /**
     * Only SearchHdrezka items are handled. The copy action puts the link on the clipboard, and
     * addfav starts the presenter's favorite call with the same position.
     */
    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        if (listItem is SearchHdrezka)
            when (item.id) {
                "copy" -> ActivityHelper.copyToClipboard(context!!, listItem.url)
                "addfav" -> {
                    presenter.addToFavorites(listItem, position)
                }
            }
    }

    /**
     * The title is read from the presenter's list at the position captured when the menu opened,
     * so that list must still hold an item there.
     */
    override fun onFavoriteAdded(position: Int) {
        val context = context!!
        val message = String.format("\"%s\" %s", presenter.items[position].title, getString(R.string.favadded))
        Toasty.success(context, message).show()
        hideProgress()
    }
}
