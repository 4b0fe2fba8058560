/*
 * Shows the OFX search results in a paged, pull-to-refresh list and forwards taps, long-press
 * menus and paging to its presenter. A query arrives through search or onQuerySubmit. The list is
 * cleared, paging is reset, and page 1 is requested through presenter.onItem. Later pages come
 * from the OnLoadMore scroll listener as the user scrolls. The presenter reports back through
 * showResults, showTotalCount, openItem, showContextMenu and showFavoriteAdded. The adapter is
 * built over the presenter's items list. searchQuery is saved as instance state, so a recreated
 * fragment can fetch its results again.
 */
package tech.fenmerix.jamp.ui.modules.search.ofx

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import butterknife.BindView
import com.evernote.android.state.State
import es.dmoral.toasty.Toasty
import java.util.ArrayList
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.ContextMenuFactory
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.SearchOfx
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.SearchOfxAdapter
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

class SearchOfxFragment : BaseFragment<SearchOfxContract.SearchOfxView, SearchOfxPresenter>(), SearchOfxContract.SearchOfxView {

    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView

    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout

    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout

    /**
     * Restored by the state saver before onFragmentCreated checks it, so the query outlives the
     * fragment's recreation.
     */
    @field:State
    var searchQuery = ""

    /**
     * Set only while the hosting activity implements SearchContract.SearchView; it is null
     * otherwise and after detach.
     */
    private var host: SearchContract.SearchView? = null

    /**
     * Created once, on first access, with the query of that moment. The loadMore getter overwrites
     * that query on every later access.
     */
    private val onLoadMore: OnLoadMore<String> by lazy {
        OnLoadMore(presenter, searchQuery)
    }

    // Keeps the listener's query in sync with the current search before handing it out
    override val loadMore: OnLoadMore<String>
        get() {
            onLoadMore.value = searchQuery
            return onLoadMore
        }

    override fun getLayoutRes() = R.layout.refresh_list

    private val adapter: SearchOfxAdapter by lazy {
        SearchOfxAdapter(presenter.items)
    }

    override fun providePresenter(): SearchOfxPresenter {
        return SearchOfxPresenter()
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            stateLayout.hideProgress()
        }
        stateLayout.setEmptyText(R.string.no_search_results)
        // Seeds the listener with the presenter's current page minus one and its previous total,
        // so paging continues from the presenter's counters rather than from zero.
        loadMore.initialize(presenter.page - 1, presenter.previousTotal)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        adapter.setItemClickListener(presenter)
        recycler.adapter = adapter
        recycler.addOnScrollListener(loadMore)

        // Fetches on its own only when there is a non-blank query, the presenter holds no items
        // and no earlier error is recorded. A recreated fragment whose presenter already has
        // results does not request them again.
        if (!ContentUtils.isBlank(searchQuery) && presenter.items.isEmpty() && !presenter.isErrorOccurred())
            onRefresh()
        if (ContentUtils.isBlank(searchQuery))
            stateLayout.showEmptyState()

        fastScroller.attachRecyclerView(recycler)
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SearchContract.SearchView) {
            host = context
        }
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    override fun onDestroyView() {
        recycler.removeOnScrollListener(loadMore)
        super.onDestroyView()
    }

    override fun showResults(items: ArrayList<SearchOfx>, page: Int) {
        hideProgress()
        // An empty page 1 clears the whole list; an empty later page leaves it.
        if (items.isEmpty() && page > 1) return
        if (items.isEmpty()) {
            adapter.clear()
            return
        }
        // Page 1 (or lower) replaces the list, and later pages append. For example, 20 items on
        // page 1 and then 20 on page 2 leave 40 rows.
        if (page <= 1) {
            adapter.setItems(items)
        } else {
            adapter.addItems(items)
        }
    }

    override fun showTotalCount(totalCount: Int) {
        // Does nothing when the fragment is not attached to a SearchView host.
        host?.updateTabCount(totalCount, 1)
    }

    /**
     * Each call resets paging and empties the list, even when the query is blank. Removing the
     * scroll listener before adding it keeps it registered only once. Only a non-blank query
     * starts a request.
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

    fun onQuerySubmit(query: String) {
        search(query)
    }

    override fun openItem(item: SearchOfx, view: View?) {
        // Each known media type opens its own pager activity with the OFX provider ordinal. These
        // calls need a non-null context and a non-null view, or the !! operators throw.
        when (item.type) {
            ContentUtils.MediaType.FILM -> FilmPagerActivity.start(context!!, item.url, AppSettings.Provider.OFX.ordinal, 0, item.title,
                    view!!)
            ContentUtils.MediaType.SERIAL -> SerialPagerActivity.start(context!!, item.url, AppSettings.Provider.OFX.ordinal, 0, item.title,
                    view!!)
            ContentUtils.MediaType.CARTOON -> MultPagerActivity.start(context!!, item.url, AppSettings.Provider.OFX.ordinal, 0, item.title,
                    view!!)
            else -> {

            }
        }
    }

    override fun showContextMenu(position: Int, view: View?, item: SearchOfx) {
        val dialogView = ContextMenuDialogView()
        dialogView.setMenusWithItem("main", ContextMenuFactory.buildFavoriteMenus(recycler.context), item, position)
        dialogView.show(childFragmentManager, "ContextMenuDialogView")
    }

    /**
     * Ignores list items that are not SearchOfx and menu ids other than "copy" and "addfav".
     */
    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        if (listItem is SearchOfx)
            when (item.id) {
                "copy" -> ActivityHelper.copyToClipboard(context!!, listItem.url)
                "addfav" -> presenter.addToFavorites(listItem, position)
            }
    }

    override fun showFavoriteAdded(position: Int) {
        // The position is looked up again in the presenter's results, so it must still index that
        // list when the confirmation arrives.
        Toasty.success(context!!, String.format("\"%s\" %s",
                presenter.getSearchResults()[position].title, getString(R.string.favadded))).show()

    }

    /**
     * An empty query only stops the refresh spinner. Any other query requests page 1, which
     * showResults then uses to replace the list.
     */
    override fun onRefresh() {
        if (searchQuery.isEmpty())
            refresh.isRefreshing = false
        else
            presenter.onItem(1, searchQuery)
    }

    /**
     * Also runs for the state layout's reload action, which was registered with this fragment as
     * its listener.
     */
    override fun onClick(view: View?) = onRefresh()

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

    override fun showMessageDialog(title: Int, message: Int) {
        // Stops both progress indicators and gives the state layout the current item count before
        // the dialog appears.
        updateState()
        super.showMessageDialog(title, message)
    }

    private fun updateState() {
        hideProgress()
        stateLayout.setItemCount(adapter.itemCount)
    }
}
