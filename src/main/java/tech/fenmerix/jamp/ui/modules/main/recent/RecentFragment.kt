/*
 * Shows recent films in a paged list that can be pulled to refresh, driven by RecentPresenter,
 * which holds the film list, the page counters and the loading. The adapter and the load-more
 * scroll listener are built lazily from the presenter and wired up in onFragmentCreated. The first
 * page is requested there only if the presenter has no films and no error. Results return through
 * showItems, which replaces the list or appends to it. Context-menu picks either act on one film
 * (favorite, copy) or lead through a genre menu to presenter.filterByGenre.
 */
package tech.fenmerix.jamp.ui.modules.main.recent

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import butterknife.BindView
import es.dmoral.toasty.Toasty
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.data.dao.ContextMenuFactory
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.ui.adapters.MainFilmAdapter
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.widgets.SortView
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import java.util.ArrayList

class RecentFragment : BaseFragment<RecentContract.RecentView, RecentPresenter>(), RecentContract.RecentView {

    /**
     * Not bound by ButterKnife; it is set from the inflated sort header in onFragmentCreated, so
     * it must not be read before that runs.
     */
    lateinit var sortButton: Button

    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    override fun onPageReselected(position: Int) {
        super.onPageReselected(position)
        // A reselected tab scrolls the list back to the top.
        recycler.scrollToPosition(0)
    }

    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView
    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout
    @BindView(R.id.sortview)
    lateinit var sortView: SortView
    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout

    //***** Lets create adapter for the list on this instance
    private val adapter: MainFilmAdapter by lazy {
        // Built on first use over presenter.films, so the presenter must already exist when the
        // view is set up.
        MainFilmAdapter(presenter.films)
    }

    //***** Lets create on load more delegate for this instance
    private val onLoadMore: OnLoadMore<String> by lazy {
        // Lazy, so one delegate serves this fragment instance across view recreations;
        // onDestroyView detaches it from the old recycler.
        OnLoadMore<String>(presenter)
    }

    override fun getLayoutRes() = R.layout.refresh_list

    override fun showItems(items: ArrayList<FilmInList>, startWith: Int) {
        hideProgress()
        // An empty later page means there is no more data, so the shown items stay, e.g. startWith
        // 3 with no items changes nothing, while startWith 1 with no items clears the adapter so
        // the empty state shows.
        if (items.isEmpty() && startWith > 1) return

        if (items.isEmpty()) {
            adapter.clear()
            return
        }

        // Pages 0 and 1 replace the list (refresh or first load); page 2 and later append.
        if (startWith <= 1) adapter.setItems(items) else adapter.addItems(items)
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {

        //we prepare our empty state layout
        stateLayout.setEmptyText(R.string.no_recent)
        // The reload button calls onClick, which runs onRefresh and loads page 1 again.
        stateLayout.setOnReloadListener(this)

        //we add pull to refresh to our list
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)

        adapter.itemClickListener = presenter
        recycler.adapter = adapter
        // Seeding with the presenter's counters lets paging resume at the same page after the view
        // is recreated instead of starting over.
        onLoadMore.initialize(presenter.currentPage, presenter.previousTotal)
        recycler.addOnScrollListener(onLoadMore)
        fastScroller.attachRecyclerView(recycler)


        // Avoids reloading when the presenter kept its films, or when an error is already shown.
        if(presenter.films.isEmpty() && !presenter.isErrorOccurred()) {
            presenter.loadFirstPage()
        }

        val headerView = LayoutInflater.from(context).inflate(R.layout.sort_view, null)
        sortButton = headerView.findViewById<Button>(R.id.sortButton)!!
        sortButton.setOnClickListener {
            // The sort dialog carries no film, so its pick reaches the non-film branch of
            // onMenuItemSelected.
            val ctxMenus = ContextMenuFactory.buildGenreSortMenus(recycler.context)
            val ctxDialog = ContextMenuDialogView().apply {
                setMenus("main", ctxMenus)
            }
            ctxDialog.show(childFragmentManager, "ContextMenuDialogView")
        }
        sortView.setHeaderView(headerView)

        //we disable pull to refresh by default
        refresh.isEnabled = false
        onLoadMore.setScrollCallback(this)
        sortView.setOnSortViewListener(this)
    }

    override fun onDestroyView() {
        // Removed before super because the lazy delegate outlives the view and would otherwise
        // stay attached to the old recycler.
        recycler.removeOnScrollListener(onLoadMore)
        super.onDestroyView()
    }

    override fun setRefreshEnabled(isEnabled: Boolean) {
        // Pull-to-refresh and load-more are switched on and off together.
        onLoadMore.isEnabled = isEnabled
        refresh.isEnabled = isEnabled
    }

    override fun getOnLoadMoreListener() = onLoadMore

    override fun onClick(v: View?) {
        onRefresh()
    }

    override fun onRefresh() {
        presenter.loadPage(1)
    }

    override fun showProgress(message: Int, cancellable: Boolean) {
        // Progress is shown both in the swipe indicator and in the state layout; hideProgress
        // clears both.
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    override fun showMessage(msgRes: String) {
        // Hidden first so a failed load does not leave the spinner running behind the message.
        hideProgress()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(titleRes: Int, messageRes: Int) {
        hideProgress()
        super.showMessageDialog(titleRes, messageRes)
    }

    override fun onItemClick(data: FilmInList, position: Int, view: View?) {
        // Opens the film pager with the current provider and start index 0, passing the clicked
        // view.
        FilmPagerActivity.start(context!!, data.url, AppSettings.getProvider(), 0, data.title, view!!)
    }

    override fun showContextMenu(position: Int, view: View?, listItem: FilmInList) {
        //create a new menu for this item
        val menus = ContextMenuFactory.buildFavoriteMenus(recycler.context)
        val ctxDialog = ContextMenuDialogView().apply {
            setMenusWithItem("main", menus, listItem, position)
        }
        ctxDialog.show(childFragmentManager, "ContextMenuDialogView")
    }


    /**
     * The type of listItem tells the menu apart: a FilmInList comes from a film's own menu.
     * Anything else comes from the sort chain: sort button, then BY_GENRE, then the provider's
     * genre list, then setgenre.
     */
    override fun onMenuItemSelected(menuItem: ContextMenus.MenuItem, listItem: Any, position: Int) {
        if (listItem is FilmInList) {
            when (menuItem.id) {
                "addfav" -> presenter.addToFavorites(listItem, position)
                "copy" -> ActivityHelper.copyToClipboard(context!!, listItem.url)
            }
        } else {
            when (menuItem.id) {
                "BY_GENRE" -> {
                    val provider = AppSettings.getProvider()
                    // getProvider returns an int, so it is compared against enum ordinals;
                    // providers other than HDREZKA and OFX get no genre dialog.
                    if(provider == AppSettings.Provider.HDREZKA.ordinal){
                        val ctxMenus = ContextMenuFactory.buildGenreMenus(recycler.context)
                        val ctxDialog = ContextMenuDialogView().apply {
                            // The clicked menu item is passed as the dialog's item, so the genre
                            // picked next comes back through the non-film branch as setgenre.
                            setMenusWithItem("main", ctxMenus, menuItem, position)
                        }
                        ctxDialog.show(childFragmentManager, "ContextMenuDialogView")
                    }
                    else if(provider == AppSettings.Provider.OFX.ordinal){
                        val ctxMenus = ContextMenuFactory.buildSovietGenreMenus(recycler.context)
                        val ctxDialog = ContextMenuDialogView().apply {
                            setMenusWithItem("main", ctxMenus, menuItem, position)
                        }
                        ctxDialog.show(childFragmentManager, "ContextMenuDialogView")
                    }
                }
                "setgenre" -> {
                    sortButton.text = "${getString(R.string.selectedSort)} ${getString(R.string.sortByGenre)}: ${menuItem.title}"
                    // The genre item's extra holds the value the presenter filters by; the button
                    // label shows the genre's title.
                    presenter.filterByGenre(menuItem.extra)
                }
            }
        }
    }

    override fun showFavoriteAdded(position: Int) {
        // The title is looked up by position in presenter.films, so position must still index the
        // same film when this runs.
        Toasty.success(context!!, "\"${presenter.films[position].title}\" ${getString(R.string.favadded)}").show()
    }

    override fun onStart() {
        // The adapter listener is set only when a presenter exists.
        presenter?.let { adapter.setListener(this) }
        super.onStart()
    }

    override fun resetSort() {
        sortView.reset()
    }

    override fun providePresenter(): RecentPresenter {
        return RecentPresenter()
    }

    companion object {

        /**
         * Simple class name, usable as a tag for this fragment.
         */
        val TAG: String = RecentFragment::class.java.simpleName
    }

}
