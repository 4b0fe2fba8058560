/*
 * Shows Zona search results in a refreshable list and forwards user actions to
 * SearchZonaPresenter. A new query goes through onQuerySubmit, which stores it, resets paging and
 * clears the adapter, then onRefresh asks the presenter for page 1. Further pages are driven by
 * the OnLoadMore scroll listener, which is built with the presenter and handed the current query
 * each time loadMoreProvider is read. Results come back through showSearchResults, which replaces
 * the list for page 1 and appends later pages. Total counts go to the host activity, but only when
 * it implements SearchContract.SearchView.
 */
package tech.fenmerix.jamp.ui.modules.search.zona

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import butterknife.BindView

import com.evernote.android.state.State

import es.dmoral.toasty.Toasty

import java.util.ArrayList

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.SearchZonaAdapter
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.modules.search.SearchContract
import tech.fenmerix.jamp.ui.modules.search.zona.SearchZonaContract.SearchZonaView
import tech.fenmerix.jamp.ui.modules.serial.SerialPagerActivity
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.data.dao.ContextMenuFactory
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.SearchZona
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.ContentUtils

class SearchZonaFragment : BaseFragment<SearchZonaView, SearchZonaPresenter>(), SearchZonaView {

    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView

    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout

    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout

    /**
     * Kept in the saved instance state, so a recreated fragment still knows the query and can
     * rerun it in onFragmentCreated.
     */
    @State
    var searchQuery = ""

    /**
     * Non-null only while attached to a context implementing SearchView; otherwise tab count
     * updates are skipped.
     */
    private var host: SearchContract.SearchView? = null

    fun newPresenter() = SearchZonaPresenter()

    override fun providePresenter() = newPresenter()

    private val onLoadMore by lazy { OnLoadMore(presenter, searchQuery) }
    /**
     * Created once with the first query; the getter copies the current query in on every read, so
     * later page loads use the latest search text.
     */
    override val loadMoreProvider: OnLoadMore<String>
        get() {
            onLoadMore.value = searchQuery
            return onLoadMore
        }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is SearchContract.SearchView) {
            host = context
        }
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    private val adapter by lazy { SearchZonaAdapter(presenter.items) }

    override fun onFragmentCreated(view: View, bundle: Bundle?) {
        if (bundle == null) {
            stateLayout.hideProgress()
        }
        stateLayout.setEmptyText(R.string.no_search_results)
        // Seeds the scroll listener from the presenter's paging state; for example currentPage 3
        // passes 2.
        loadMoreProvider.initialize(presenter.currentPage - 1, presenter.previousTotal)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)

        adapter.itemClickListener = presenter

        recycler.adapter = adapter
        recycler.addOnScrollListener(loadMoreProvider)

        // Searches again only when a query exists, nothing is loaded yet and the presenter reports
        // no error, so a restored view neither refetches held results nor retries a failed request
        // on its own.
        if (!ContentUtils.isBlank(searchQuery) && presenter.items.isEmpty() && !presenter.isErrorOccurred())
            onRefresh()

        if (ContentUtils.isBlank(searchQuery))
            stateLayout.showEmptyState()

        fastScroller.attachRecyclerView(recycler)
    }

    /**
     * Removed here because onFragmentCreated adds it again, which would otherwise register it
     * twice.
     */
    override fun onDestroyView() {
        recycler.removeOnScrollListener(loadMoreProvider)
        super.onDestroyView()
    }

    override fun getLayoutRes() = R.layout.refresh_list

    /**
     * The URL is the Zona provider name plus /movies/ or /tvseries/ plus urlId; context and
     * itemView must be non-null or the !! throws.
     */
    override fun openItem(item: SearchZona, itemView: View?) {
        when {
            !item.serial -> FilmPagerActivity.start(context!!, (AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal) + "/movies/") + item.urlId, AppSettings.Provider.ZONA.ordinal, 0, item.title, itemView!!)
            item.serial -> SerialPagerActivity.start(context!!, (AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal) + "/tvseries/") + item.urlId, AppSettings.Provider.ZONA.ordinal, 0, item.title, itemView!!)
        }
    }

    override fun showTotalCount(totalCount: Int) {
        // Does nothing when no SearchView host is attached.
        host?.updateTabCount(totalCount, 2)
    }

    /**
     * A blank query still resets paging and clears the list, but sends no request.
     */
    fun onQuerySubmit(query: String) {
        searchQuery = query
        loadMoreProvider.reset()
        adapter.clear()
        if (!ContentUtils.isBlank(query)) {
            // Removing before adding keeps a single registration of the listener however many
            // queries are submitted.
            recycler.removeOnScrollListener(loadMoreProvider)
            recycler.addOnScrollListener(loadMoreProvider)
            onRefresh()
        }
    }

    /**
     * Every text change counts as a submit, so each change restarts the search from page 1.
     */
    fun onQueryChange(query: String) {
        onQuerySubmit(query)
    }

    /**
     * Always requests page 1; with an empty query it only stops the refresh spinner.
     */
    override fun onRefresh() {
        if (searchQuery.isEmpty()) {
            refresh.isRefreshing = false
            return
        }
        presenter.onItem(1, searchQuery)
    }

    /**
     * Used as the state layout's reload action, so reload repeats the search.
     */
    override fun onClick(v: View?) {
        onRefresh()
    }

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    /**
     * Both arguments are ignored; the spinner and progress state are always shown.
     */
    override fun showProgress(message: Int, show: Boolean) {
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun onMenuItemSelected(menuItem: ContextMenus.MenuItem, selectedItem: Any, position: Int) {
        if (selectedItem is SearchZona) {
            when (menuItem.id) {
                "addfav" -> presenter.addFavorite(selectedItem, position)
                "copy" -> ActivityHelper.copyToClipboard(context!!, (AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal) + if (selectedItem.serial) "/tvseries/" else "/movies/")
                        + selectedItem.urlId)
            }
        }
    }

    override fun showMessage(msgRes: String) {
        messageView?.showMessage(msgRes)
    }

    override fun showContextMenu(position: Int, v: View?, item: SearchZona) {
        val contextDialog = ContextMenuDialogView()
        contextDialog.setMenusWithItem("main", ContextMenuFactory.buildFavoriteMenus(recycler.context), item, position)
        contextDialog.show(childFragmentManager, "ContextMenuDialogView")
    }

    override fun showFavAdded(position: Int) {
        // position indexes presenter.items, so it must still be in range when the request
        // completes.
        Toasty.success(context!!, String.format("\"%s\" %s", presenter.items[position].title, getString(R.string.favadded))).show()
        hideProgress()
    }

    override fun showMessageDialog(titleRes: Int, messageRes: Int) {
        // Stops progress and gives the state layout the current count before the dialog appears.
        updateEmptyState()
        super.showMessageDialog(titleRes, messageRes)
    }

    private fun updateEmptyState() {
        hideProgress()
        stateLayout.setItemCount(adapter.itemCount)
    }

    override fun showSearchResults(items: ArrayList<SearchZona>, page: Int) {
        hideProgress()
        // An empty page 1 clears the whole list; an empty later page leaves it.
        if (items.isEmpty() && page > 1) return
        if (items.isEmpty()) {
            adapter.clear()
            return
        }
        // Page 1 or below replaces the list; for example, 10 items for page 2 are appended after
        // those already shown.
        if (page <= 1) {
            adapter.setItems(items)
        } else {
            adapter.addItems(items)
        }
    }

}
