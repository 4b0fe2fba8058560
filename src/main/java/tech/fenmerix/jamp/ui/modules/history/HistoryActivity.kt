/*
 * Shows the stored watch history as a paged, pull-to-refresh list, with a state layout for the
 * progress and empty states. The presenter owns the moves list and the paging counters. The
 * adapter wraps that list, and the load-more scroll listener calls back into the presenter.
 * onCreate wires the refresh, reload, item-click and scroll callbacks, resumes paging from the
 * presenter's counters, and loads the first page only when nothing is held or loading.
 * Context-menu choices come back through onMenuItemSelected, which adds a favourite, removes an
 * entry or copies its url.
 */
package tech.fenmerix.jamp.ui.modules.history

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.Menu
import android.view.MenuItem
import android.view.View
import butterknife.BindView
import es.dmoral.toasty.Toasty
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.ContextMenuFactory
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.MovesAdapter
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.modules.mult.MultPagerActivity
import tech.fenmerix.jamp.ui.modules.serial.SerialPagerActivity
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.ContentUtils.MediaType

class HistoryActivity : BaseActivity<HistoryContracts.HistoryView, HistoryPresenter>(), HistoryContracts.HistoryView {

    @BindView(R.id.refresh) lateinit var refresh: SwipeRefreshLayout
    @BindView(R.id.recycler) lateinit var recycler: DynamicRecyclerView
    @BindView(R.id.fastScroller) lateinit var fastScroller: RecyclerViewFastScroller
    @BindView(R.id.stateLayout) lateinit var stateLayout: StateLayout

    /**
     * Lazy, so the presenter is read on first use in onCreate rather than at construction.
     * The adapter is built on the presenter's moves list.
     */
    private val adapter: MovesAdapter by lazy { MovesAdapter(presenter.moves) }
    /**
     * Created lazily with the presenter as its target. getLoadMore returns this same instance, so
     * the scroll listener added in onCreate and the contract's accessor share one paging state.
     */
    private val onLoadMore: OnLoadMore<String> by lazy { OnLoadMore<String>(presenter) }

    override fun providePresenter(): HistoryPresenter = HistoryPresenter()
    override fun getLayoutId(): Int = R.layout.history_layout
    override fun hasCustomStatusBar(): Boolean = false
    override fun hasHomeButton(): Boolean = true
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        title = getString(R.string.history)
        setAppBarElevated(true)
        setExtraNavItemChecked(R.id.historyView, true)

        // The progress is hidden only on a fresh start. After recreation the state layout is left
        // as it is.
        if (state == null) stateLayout.hideProgress()
        stateLayout.setEmptyText(R.string.no_history)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        adapter.setItemClickListener(presenter)
        recycler.setAdapter(adapter)
        // Seeds the scroll listener from the presenter's page and previous total, so paging
        // continues from those counters instead of starting over.
        getLoadMore().initialize(presenter.getCurrentPage(), presenter.getPreviousTotal())
        recycler.addOnScrollListener(getLoadMore())

        // After recreation the presenter may already hold moves or have a request in flight.
        // Loading again then would duplicate the first page.
        if (presenter.moves.isEmpty() && !presenter.isLoading()) {
            presenter.loadFirstPage()
        }
        fastScroller.attachRecyclerView(recycler)
    }

    override fun getLoadMore(): OnLoadMore<String> = onLoadMore

    override fun showMoves(items: MutableList<Move>, page: Int) {
        hideProgress()
        // Branch order matters: an empty result clears the list on page 1 only, page 1 or lower
        // replaces it, and later pages append.
        if (items.isEmpty() && page > 1) return
        when {
            items.isEmpty() -> adapter.clear()
            page <= 1 -> adapter.setItems(items)
            else -> adapter.addItems(items)
        }
    }

    override fun openMove(item: Move, transitionView: View?) {
        val type = item.videoType
        // videoType is matched against MediaType ordinals, and any other value opens nothing. For
        // the three matched types a null transitionView throws at the !! operator.
        if (type == MediaType.FILM.ordinal) {
            FilmPagerActivity.start(this, item.url, item.providerType, 0, item.title, transitionView!!)
        } else if (type == MediaType.SERIAL.ordinal) {
            SerialPagerActivity.start(this, item.url, item.providerType, 0, item.title, transitionView!!)
        } else if (type == MediaType.CARTOON.ordinal) {
            MultPagerActivity.start(this, item.url, item.providerType, 0, item.title, transitionView!!)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.history_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.clear -> {
                // Clears every stored log, then closes the screen instead of reloading the list.
                AppSettings.clearAllLogs()
                showToast("success", getString(R.string.history_cleared))
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showContextMenu(position: Int, itemView: View?, item: Move) {
        val multiChoiceDialog = ContextMenuDialogView()
        // Passes the item and its position to the dialog. The activity, as a
        // ListDialogViewActionCallback, handles the chosen entry in onMenuItemSelected.
        multiChoiceDialog.setMenusWithItem("main", ContextMenuFactory.buildHistoryMenus(recycler.context), item, position)
        multiChoiceDialog.show(supportFragmentManager, "ContextMenuDialogView")
    }

    override fun showFavoriteAdded(position: Int) {
        // Reads presenter.moves by position, so the position must still index that list when this
        // runs.
        Toasty.success(this, String.format("\"%s\" %s",
                presenter.moves[position].title,
                getString(R.string.favadded))).show()
    }

    override fun onRefresh() {
        // Pull-to-refresh and the state layout's reload both request page 1, which showMoves then
        // uses to replace the list.
        presenter.loadPage(1)
    }

    override fun onClick(v: View?) { // StateLayout click listener
        onRefresh()
    }

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    /**
     * type and cancelable are ignored. Both the refresh spinner and the state layout's progress
     * are shown.
     */
    override fun showProgress(type: Int, cancelable: Boolean) {
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun showMessageDialog(title: Int, message: Int) {
        // Stops the progress and gives the state layout the adapter's current count before showing
        // the dialog.
        showContentState()
        super.showMessageDialog(title, message)
    }

    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        if (listItem is Move) {
            // Ids other than these three are ignored.
            when (item.id) {
                "addfav" -> presenter.addFavorite(listItem, position)
                "remove" -> {
                    // Removes the row by position, then deletes the stored entry by the move's
                    // token.
                    adapter.removeItem(position)
                    AppSettings.removeHistory(listItem.token)
                }
                "copy" -> ActivityHelper.copyToClipboard(this, listItem.url)

            }
        }
    }

    private fun showContentState() {
        hideProgress()
        stateLayout.setItemCount(adapter.itemCount)
    }
}
