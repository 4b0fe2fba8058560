/*
 * Shows a paged list of serials whose data lives in SerialsPresenter: the adapter is built from
 * presenter.serials, and the presenter reports back through showSerials, the progress methods and
 * the toast and menu callbacks. onCreate connects pull-to-refresh, the state layout's reload
 * button, scroll-based load-more, the fast scroller and a sort header, then asks for serials only
 * if the presenter has none and is not already loading. A first page replaces the list and later
 * pages are appended. Choices made in context-menu dialogs return through onMenuItemSelected,
 * which acts on one serial or changes the presenter's genre or sort and relabels the sort button.
 */
package tech.fenmerix.jamp.ui.modules.serials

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
import tech.fenmerix.jamp.data.dao.model.SerialInList
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.MainSerialAdapter
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.modules.serial.SerialPagerActivity
import tech.fenmerix.jamp.ui.widgets.SortView
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper
import java.util.ArrayList

class SerialsActivity : BaseActivity<SerialsContract.SerialsView, SerialsPresenter>(), SerialsContract.SerialsView {

    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView

    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    @BindView(R.id.sortview)
    lateinit var sortView: SortView

    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout

    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout

    override fun getLayoutId() = R.layout.serials_layout

    lateinit var sortButton: Button

    /**
     * The state layout is given the current item count before the dialog opens, so an empty list
     * shows its empty text behind the message.
     */
    override fun showMessageDialog(titleId: Int, messageId: Int) {
        updateEmptyState()
        super.showMessageDialog(titleId, messageId)
    }

    /**
     * Load-more and pull-to-refresh are switched on and off together, so neither can start a
     * request while the other is blocked.
     */
    override fun setRefreshEnabled(enabled: Boolean) {
        onLoadMore.isEnabled = enabled
        refresh.isEnabled = enabled
    }

    /**
     * Built on first use, which happens in onCreate after super.onCreate, so presenter already
     * exists by then.
     */
    private val adapter: MainSerialAdapter by lazy { MainSerialAdapter(presenter.serials) }

    override fun providePresenter(): SerialsPresenter {
        return SerialsPresenter()
    }

    /**
     * Progress is hidden first so the state layout judges emptiness from the adapter's count
     * alone.
     */
    private fun updateEmptyState() {
        hideProgress()
        stateLayout.setItemCount(adapter.itemCount)
    }

    /**
     * There are four cases. An empty later page is ignored, which keeps the rows already loaded.
     * An empty first page clears the list. A non-empty page above 1 is appended. Any other page
     * replaces the list. For example, page 3 with 20 items adds 20 rows, while page 1 with 0 items
     * empties the list.
     */
    override fun showSerials(items: ArrayList<SerialInList>, page: Int) {
        hideProgress()
        if (items.isEmpty() && page > 1) return
        if (items.isEmpty()) {
            adapter.clear()
        } else if (page > 1) {
            adapter.addItems(items)
        } else {
            adapter.setItems(items)
        }
    }

    /**
     * Page 1 makes showSerials replace the whole list instead of appending to it.
     */
    override fun onRefresh() {
        //Reset counter
        presenter.loadPage(1)
    }

    /**
     * This activity is also the state layout's reload listener, so tapping reload behaves like
     * pull-to-refresh.
     */
    override fun onClick(view: View?) {
        onRefresh()
    }

    //******************************************************************************************
    // Loading state
    //******************************************************************************************

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    /**
     * Both arguments are ignored, and both spinners are always shown.
     */
    override fun showProgress(message: Int, show: Boolean) {
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun hasHomeButton() = true

    override fun hasCustomStatusBar() = false

    override fun getLoadMore(): OnLoadMore<String> {
        return onLoadMore
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.serials)
        setAppBarElevated(true)
        setExtraNavItemChecked(R.id.serialsView, true)

        // Progress is only hidden on a fresh start. On recreation, the state layout keeps whatever
        // state it restored.
        if (savedInstanceState == null) {
            stateLayout.hideProgress()
        }

        //Set empty text to show when no data
        stateLayout.setEmptyText(R.string.no_serials)
        stateLayout.setOnReloadListener(this)

        //Refresh listener
        refresh.setOnRefreshListener(this)

        //Init adapter
        with(recycler) {
            setEmptyViews(stateLayout, refresh)
            this@SerialsActivity.adapter.setItemClickListener(presenter)
            adapter = this@SerialsActivity.adapter
        }

        //Load more on scroll
        onLoadMore.initialize(presenter.currentPage, presenter.previousTotal)
        // onLoadMore is seeded with the presenter's current page and previous total so that
        // scrolling continues from where the presenter already is.
        with(recycler) {
            addOnScrollListener(onLoadMore)
            // A recreated activity whose presenter already holds serials, or has a request
            // running, starts no second load.
            if (presenter.serials.isEmpty() && !presenter.isLoading) {
                presenter.loadSerials()
            }
        }

        fastScroller.attachRecyclerView(recycler)

        val menuView = LayoutInflater.from(this).inflate(R.layout.sort_view, null)
        // The `!!` throws if the sort_view layout has no sortButton.
        sortButton = menuView.findViewById<Button>(R.id.sortButton)!!
        sortButton.setOnClickListener{ v ->
            run {
                val dialog = ContextMenuDialogView()
                dialog.setMenus("main", ContextMenuFactory.buildSortMenus(recycler.context))
                dialog.show(supportFragmentManager, "ContextMenuDialogView")
            }
        }
        sortView.setHeaderView(menuView)

        // Pull-to-refresh starts off and is switched on only through setRefreshEnabled.
        refresh.isEnabled = false

        // The load-more listener reports scroll events back to this activity through
        // ScrollListener.Callback.
        onLoadMore.setScrollCallback(this)

        sortView.setOnSortViewListener(this)
    }

    override fun openSerial(item: SerialInList, view: View?) {
        // The `!!` throws when view is null, even though the contract allows null here.
        SerialPagerActivity.start(this@SerialsActivity, item.url, AppSettings.getProvider(), 0, item.title, view!!)
    }

    override fun showContextMenu(position: Int, view: View?, item: SerialInList) {
        val dialog = ContextMenuDialogView()
        // The serial and its position travel with the dialog, so onMenuItemSelected receives them
        // back.
        dialog.setMenusWithItem("main", ContextMenuFactory.buildFavoriteMenus(recycler.context), item, position)
        dialog.show(supportFragmentManager, "ContextMenuDialogView")
    }

    override fun showFavAddedToast(position: Int) {
        // position indexes presenter.serials, giving the quoted title followed by the added
        // text.
        Toasty.success(this@SerialsActivity, "\"%s\" %s".format(presenter.serials[position].title, getString(R.string.favadded))).show()
    }

    /**
     * Built lazily with the presenter as its callback. It is first touched in onCreate.
     */
    private val onLoadMore: OnLoadMore<String> by lazy {
        OnLoadMore<String>(presenter)
    }

    /**
     * A SerialInList as listItem means a per-serial menu, where unknown ids do nothing. Any other
     * listItem means the sort menu. "setgenre" labels the button as "selectedSort sortByGenre:
     * title" and passes extra to setGenre. "BY_GENRE" only opens a genre submenu. Every other id
     * is taken as a sort id.
     */
    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        with(item) {
            when (listItem) {
                is SerialInList -> when (id) {
                    "addfav" -> presenter.addToFavorites(listItem, position)

                    "copy" -> ActivityHelper.copyToClipboard(this@SerialsActivity, listItem.url)
                }
                else -> when (id) {
                    "setgenre" -> {
                        with(sortButton){
                            text = StringBuilder().append(getString(R.string.selectedSort)).append(" ").append(getString(R.string.sortByGenre)).append(": ").append(item.title)
                        }
                        presenter.setGenre(extra)
                    }
                    "BY_GENRE" -> {
                        with(AppSettings.getProvider()){
                            // The provider value is compared with enum ordinals, so it is an
                            // integer index. A provider other than HDREZKA or OFX opens no genre
                            // menu.
                            when(this@with) {
                                AppSettings.Provider.HDREZKA.ordinal -> {
                                    val dialog = ContextMenuDialogView()
                                    dialog.setMenusWithItem("main", ContextMenuFactory.buildExtendedGenreMenus(recycler.context), item, position)
                                    dialog.show(supportFragmentManager, "ContextMenuDialogView")
                                }
                                AppSettings.Provider.OFX.ordinal ->{
                                    val dialog = ContextMenuDialogView()
                                    dialog.setMenusWithItem("main", ContextMenuFactory.buildShortGenreMenus(recycler.context), item, position)
                                    dialog.show(supportFragmentManager, "ContextMenuDialogView")
                                }
                            }
                        }
                    }
                    else -> {
                        with(sortButton){
                            text = StringBuilder().append(getString(R.string.selectedSort)).append(" ").append(item.title)
                        }
                        presenter.setSort(item.id)
                    }
                }
            }
        }
    }

    /**
     * Lets the presenter return the sort header to its initial state.
     */
    override fun resetSort() {
        sortView.reset()
    }
}
