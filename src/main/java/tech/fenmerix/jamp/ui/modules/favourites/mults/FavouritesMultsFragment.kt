/*
 * Shows favourites as a pull-to-refresh list that loads more pages as the user scrolls, and
 * forwards user actions to its presenter. The adapter wraps the presenter's item list, and a
 * scroll listener built around the presenter asks for further pages. Results come back through
 * showItems, which replaces or extends the list. A long press opens a context menu whose remove
 * and copy entries go to the presenter or the clipboard. Count changes go to the hosting
 * activity's tab when that activity implements the host interface.
 */
package tech.fenmerix.jamp.ui.modules.favourites.mults

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import butterknife.BindView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.ContextMenuFactory
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.Favourites
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.FavouritesAdapter
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.favourites.FavouritesHostContract
import tech.fenmerix.jamp.ui.modules.mult.MultPagerActivity
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper

class FavouritesMultsFragment : BaseFragment<FavouritesMultsContract.MultsView, FavouritesMultsPresenter>(), FavouritesMultsContract.MultsView {

    companion object {

        private val TAG = FavouritesMultsFragment::class.java.simpleName
    }

    private var host: FavouritesHostContract.FavouritesHost? = null

    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout

    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout

    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView

    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    /**
     * Built on first use over the presenter's own list, so the presenter must exist before the
     * view is set up.
     */
    private val adapter: FavouritesAdapter by lazy {
        FavouritesAdapter(presenter.items)
    }

    /**
     * One instance lives as long as the fragment; it is attached to each newly created
     * RecyclerView and detached in onDestroyView.
     */
    private val onLoadMore: OnLoadMore<String> by lazy {
        OnLoadMore<String>(presenter)
    }

    override fun providePresenter(): FavouritesMultsPresenter {
        return FavouritesMultsPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.refresh_list
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        stateLayout.setEmptyText(R.string.no_mults)
        stateLayout.setOnReloadListener(this)

        refresh.setOnRefreshListener(this)

        recycler.setEmptyViews(stateLayout, refresh)
        adapter.setItemClickListener(presenter)
        recycler.adapter = adapter

        val onLoadMore = getLoadMore()
        // Seeded from the page and item total stored on the presenter, so the listener continues
        // from the pages already loaded instead of counting from scratch.
        onLoadMore.initialize(presenter.currentPage, presenter.previousTotal)
        recycler.addOnScrollListener(onLoadMore)

        fastScroller.attachRecyclerView(recycler)

        // The first page is fetched automatically only when nothing is loaded and the last attempt
        // did not fail; after an error the user reloads through the state layout or by pulling
        // down.
        if (presenter.items.isEmpty() && !presenter.isErrorOccurred()) {
            presenter.loadFirstPageIfEmpty()
        }
    }

    override fun onDestroyView() {
        // Detaches the listener from the view being destroyed, since the same instance is added to
        // the next one.
        recycler.removeOnScrollListener(getLoadMore())
        super.onDestroyView()
    }

    /**
     * An empty later page is ignored, page 1 (or lower) replaces the list, and later pages append. A
     * refresh after three pages therefore replaces them with page 1.
     */
    override fun showItems(items: ArrayList<Favourites>, page: Int) {
        // Progress is hidden even when the page is ignored, so an empty last page still stops the
        // spinner.
        hideProgress()
        if (items.isEmpty() && page > 1) return
        if (items.isEmpty()) {
            adapter.clear()
        } else if (page <= 1) {
            adapter.setItems(items)
        } else {
            adapter.addItems(items)
        }
    }

    override fun getLoadMore(): OnLoadMore<String> {
        return onLoadMore
    }

    override fun onClick(v: View?) {
        onRefresh()
    }

    override fun onRefresh() {
        // Every refresh or reload restarts from page 1, which also resets the load-more listener
        // through the presenter.
        presenter.loadPage(1)
    }

    /**
     * Both indicators show whatever the progress type or append flag.
     */
    override fun showProgress(progressType: Int, append: Boolean) {
        refresh.setRefreshing(true)
        stateLayout.showProgress()
    }

    override fun hideProgress() {
        refresh.setRefreshing(false)
        stateLayout.hideProgress()
    }

    /**
     * Spinners are stopped first so a failed request does not leave the list looking busy.
     */
    override fun showMessage(msgRes: String) {
        hideLoadingState()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(titleRes: Int, messageRes: Int) {
        hideLoadingState()
        super.showMessageDialog(titleRes, messageRes)
    }

    private fun hideLoadingState() {
        hideProgress()
    }

    override fun onPageReselected(position: Int) {
        super.onPageReselected(position)
        recycler.scrollToPosition(0)
    }

    /**
     * The link is the provider name followed by the item's url, the same string the copy entry
     * puts on the clipboard; both a context and a non-null item view are required, or the call
     * throws.
     */
    override fun openItem(item: Favourites, position: Int, itemView: View?) {
        MultPagerActivity.start(
                context!!,
                AppSettings.getProviderName(item.providerType) + item.url,
                item.providerType,
                0,
                item.title,
                itemView!!)
    }

    override fun showContextMenu(position: Int, view: View?, item: Favourites) {
        val dialogView = ContextMenuDialogView()
        // The dialog carries the item and its position so onMenuItemSelected gets them back.
        val menus = ContextMenuFactory.buildUnfavoriteMenus(recycler.context)
        dialogView.setMenusWithItem("main", menus, item, position)
        dialogView.show(childFragmentManager, "ContextMenuDialogView")
    }

    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        // Only Favourites entries are handled, and menu ids other than the two below are ignored.
        if (listItem is Favourites) {
            when (item.id) {
                "removefav" -> presenter.removeFavourite(listItem, position)
                "copy" -> ActivityHelper.copyToClipboard(context!!, AppSettings.getProviderName(listItem.providerType) + listItem.url)
            }
        }
    }

    override fun removeItem(position: Int) {
        // The count reported is the presenter's, which removeFavourite has already lowered by one.
        adapter.removeItem(position)
        notifyCountChanged(presenter.totalCount)
    }

    override fun notifyCountChanged(newCount: Int) {
        // Without a host activity the new count is dropped.
        if (host != null)
            host!!.setTabCount(2, newCount)
    }

    override fun onResume() {
        if (presenter != null)
            adapter.setListener(this)
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is kept only if the activity implements the favourites host interface; onDetach
        // clears it.
        if (context is FavouritesHostContract.FavouritesHost) {
            host = context
        }
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }
}
