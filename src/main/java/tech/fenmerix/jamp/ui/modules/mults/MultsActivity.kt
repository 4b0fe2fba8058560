/*
 * Shows a paged, sortable list of mults backed by MultsPresenter, which owns the items, page
 * counters and loading flag. onCreate wires the list, load-more scroll listener, pull-to-refresh,
 * state layout and a sort header, then asks for the first page if nothing is held yet. Results
 * come back through showItems, which replaces or appends by page number. Taps go through the
 * presenter to openItem or showContextMenu, and every menu choice, whether sort, genre or
 * favourite, comes back through onMenuItemSelected.
 */
package tech.fenmerix.jamp.ui.modules.mults

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import butterknife.BindView
import es.dmoral.toasty.Toasty
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.ContextMenuFactory
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.MultInList
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.MainMultAdapter
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.base.contract.BaseContract
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.modules.mult.MultPagerActivity
import tech.fenmerix.jamp.ui.widgets.SortView
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper

class MultsActivity : BaseActivity<MultsContract.MultsView, MultsPresenter>(), MultsContract.MultsView {

    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller
    /**
     * Not bound by ButterKnife, because the button lives in the inflated sort header; it is
     * assigned in onCreate before any click can reach onMenuItemSelected.
     */
    lateinit var sortButton: Button
    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView
    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout
    @BindView(R.id.sortview)
    lateinit var sortView: SortView
    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout
    /**
     * Created on first use, in onCreate, over the presenter's own items list, so the adapter and
     * the presenter work from the same collection.
     */
    private val adapter by lazy { MainMultAdapter(multsPresenter.items) }
    /**
     * The presenter is the result callback, so scroll-triggered page loads report back to it.
     */
    private val onLoadMore by lazy { OnLoadMore<String>(presenter) }

    /**
     * Always the same lazy instance, so the initialize, addOnScrollListener and setScrollCallback
     * calls in onCreate all configure one listener.
     */
    override fun getLoadMore(): OnLoadMore<String> = onLoadMore

    private val multsPresenter: MultsPresenter
        get() = presenter

    override fun providePresenter() = newPresenter()

    fun newPresenter() = MultsPresenter()

    override fun hasHomeButton() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = getString(R.string.mults)
        setAppBarElevated(true)
        setExtraNavItemChecked(R.id.multView, true)

        // Only on a fresh start; after recreation the state layout keeps whatever state it
        // restores.
        if (savedInstanceState == null) stateLayout.hideProgress()
        stateLayout.setEmptyText(R.string.no_mults)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        adapter.setItemClickListener(multsPresenter)
        recycler.adapter = adapter
        // Seeds paging from the presenter's counters rather than zero, so scrolling asks for the
        // page after the ones already loaded.
        getLoadMore().initialize(multsPresenter.currentPage, multsPresenter.previousTotal)
        recycler.addOnScrollListener(getLoadMore())

        // Skips the request when items are already held or a load is in flight, which avoids a
        // duplicate first-page fetch.
        if (multsPresenter.items.isEmpty() && !multsPresenter.isLoading) {
            multsPresenter.requestLoad()
        }
        fastScroller.attachRecyclerView(recycler)

        //Filters
        val menuView = LayoutInflater.from(this).inflate(R.layout.sort_view, null)
        // The !! throws at once if the sort_view layout has no sortButton.
        sortButton = menuView.findViewById<Button>(R.id.sortButton)!!
        sortButton.setOnClickListener {
            val dialog = ContextMenuDialogView()
            // Offers the sort ids that the non-MultInList branch of onMenuItemSelected handles.
            dialog.setMenus("main", ContextMenuFactory.buildSortMenus(recycler.context))
            dialog.show(supportFragmentManager, "ContextMenuDialogView")
        }
        sortView.setHeaderView(menuView)

        // Stays off until the presenter calls setRefreshEnabled, which switches pull-to-refresh
        // and load-more together.
        refresh.isEnabled = false
        onLoadMore.setScrollCallback(this)
        sortView.setOnSortViewListener(this)
    }

    override fun hasCustomStatusBar() = false

    override fun getLayoutId() = R.layout.mults_layout

    override fun showItems(items: ArrayList<MultInList>, page: Int) {
        hideProgress()
        // An empty result clears the list on page 1 only; page 1 or lower replaces it, and page 3
        // appends to it.
        if (items.isEmpty() && page > 1) return
        // isEmpty is tested first, so an empty page 1 calls clear rather than setItems with
        // nothing.
        when {
            items.isEmpty() -> adapter.clear()
            page <= 1 -> adapter.setItems(items)
            else -> adapter.addItems(items)
        }
    }

    override fun openItem(item: MultInList, view: View?) {
        val info = item.info
        // Entries described as series or seasons open in the series pager
        if (info != null && (info.contains("серии")
                || info.contains("сезон")
                || info.contains("завершен")
                || info.contains("серия")
            )
        ) {
            MultPagerActivity.start(
                this,
                item.url,
                AppSettings.getProvider(),
                0,
                item.title,
                view!!
            )
        } else {
            FilmPagerActivity.start(
                this,
                item.url,
                AppSettings.getProvider(),
                0,
                item.title,
                view!!
            )
        }
    }

    /**
     * Binds the favourite menu to this entry and position, so a choice returns with listItem as a
     * MultInList.
     */
    override fun showContextMenu(position: Int, view: View?, item: MultInList) {
        val dialog = ContextMenuDialogView()
        dialog.setMenusWithItem("main", ContextMenuFactory.buildFavoriteMenus(recycler.context), item, position)
        dialog.show(supportFragmentManager, "ContextMenuDialogView")

    }

    override fun showFavoriteAdded(position: Int) {
        // position indexes the presenter's items, so it must still point at the entry that was
        // added.
        Toasty.success(this, "\"%s\" %s".format(multsPresenter.items[position].title, getString(R.string.favadded))).show()
    }

    override fun onRefresh() {
        // Page 1 makes showItems replace the whole list instead of appending.
        multsPresenter.loadPage(1)
    }

    /**
     * Also serves the state layout's reload listener set in onCreate.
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

    override fun showMessageDialog(resTitle: Int, resMessage: Int) {
        // Syncs the state layout with the adapter's count before the dialog shows, so an empty
        // list shows its empty text.
        updateEmptyState()
        super.showMessageDialog(resTitle, resMessage)
    }

    private fun updateEmptyState() {
        hideProgress()
        stateLayout.setItemCount(adapter.itemCount)
    }

    override fun setRefreshEnabled(isEnabled: Boolean) {
        onLoadMore.isEnabled = isEnabled
        refresh.isEnabled = isEnabled
    }

    override fun resetSort() {
        sortView.reset()
    }

    /**
     * Entry actions carry the clicked MultInList; sort and genre choices carry something else and
     * fall to the second branch.
     */
    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        if (listItem is MultInList) {
            when (item.id) {
                "addfav" -> multsPresenter.addFavorite(listItem, position)
                "copy" -> ActivityHelper.copyToClipboard(this, listItem.url)
            }
        } else {
            when (item.id) {
                "BY_GENRE" -> {
                    val provider = AppSettings.getProvider()
                    // Provider is stored as an int and compared with enum ordinals; for any other
                    // provider BY_GENRE opens nothing.
                    if (provider == AppSettings.Provider.HDREZKA.ordinal) {
                        val dialog = ContextMenuDialogView()
                        // Passes the chosen menu item as the list item, so the genre pick is not a
                        // MultInList and arrives at the setgenre case.
                        dialog.setMenusWithItem("main", ContextMenuFactory.buildGenreMenus(recycler.context), item, position)
                        dialog.show(supportFragmentManager, "ContextMenuDialogView")
                    } else if (provider == AppSettings.Provider.OFX.ordinal) {
                        val dialog = ContextMenuDialogView()
                        dialog.setMenusWithItem("main", ContextMenuFactory.buildCompactGenreMenus(recycler.context), item, position)
                        dialog.show(supportFragmentManager, "ContextMenuDialogView")
                    }
                }
                "setgenre" -> {
                    // For example, picking a genre titled X sets the button to the selectedSort
                    // text, the sortByGenre text, then ": X".
                    val strHeader = getString(R.string.selectedSort) + " " + getString(R.string.sortByGenre) + ": " + item.title
                    sortButton.text = strHeader
                    // The genre key travels in item.extra, not in item.id, which is always
                    // "setgenre" here.
                    multsPresenter.sortByGenre(item.extra)
                }
                else -> {
                    val strHeader = getString(R.string.selectedSort) + " " + item.title
                    sortButton.text = strHeader
                    // Any other id is passed straight to the presenter as the sort key.
                    multsPresenter.sortBy(item.id)
                }
            }
        }
    }

}
