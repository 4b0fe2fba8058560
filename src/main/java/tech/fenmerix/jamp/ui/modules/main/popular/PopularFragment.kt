/*
 * Shows a paged, scrollable list of popular films whose data and paging state belong to
 * PopularFilmsPresenter. The adapter is built directly on presenter.films, so the presenter and
 * the list share one collection. On creation the fragment wires up the state layout, refresh,
 * adapter, paginator and fast scroller, and it asks for the first page only when nothing is loaded
 * yet. Pages come back through showFilms. Context-menu callbacks serve two flows, per-film actions
 * and sort/genre choice, and onMenuItemSelected tells them apart by the type of listItem.
 */
package tech.fenmerix.jamp.ui.modules.main.popular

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
import tech.fenmerix.jamp.data.dao.model.FilmInList
import tech.fenmerix.jamp.provider.api.loadmore.OnLoadMore
import tech.fenmerix.jamp.ui.adapters.MainFilmAdapter
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.widgets.SortView
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper

class PopularFragment : BaseFragment<PopularContract.PopularView, PopularFilmsPresenter>(),
    PopularContract.PopularView {

    companion object {
        val TAG = PopularFragment::class.java.simpleName
    }

    @BindView(R.id.fastScroller)
    internal lateinit var fastScroller: RecyclerViewFastScroller

    /**
     * This field is not bound by ButterKnife. It is assigned in onFragmentCreated from the
     * inflated sort header, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var sortButton: Button

    @BindView(R.id.recycler)
    internal lateinit var recycler: DynamicRecyclerView

    @BindView(R.id.refresh)
    internal lateinit var refresh: SwipeRefreshLayout

    @BindView(R.id.sortview)
    internal lateinit var sortView: SortView

    @BindView(R.id.stateLayout)
    internal lateinit var stateLayout: StateLayout

    override fun getLayoutRes() = R.layout.refresh_list

    override fun providePresenter() = PopularFilmsPresenter()

    /**
     * The adapter is created lazily so the presenter exists first. It wraps presenter.films, so
     * the adapter and the presenter see the same list.
     */
    private val adapter by lazy {
        MainFilmAdapter(presenter.films)
    }

    private val onLoadMore by lazy {
        OnLoadMore<String>(presenter)
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        stateLayout.setEmptyText(R.string.no_popular)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)

        recycler.setEmptyViews(stateLayout, refresh)
        adapter.setItemClickListener(presenter)
        recycler.setAdapter(adapter)
        // Seeding the paginator with the presenter's page and previousTotal lets paging continue
        // from where it was after the view is recreated, rather than starting again.
        getPaginator().initialize(
            presenter.page,
            presenter.previousTotal)
        recycler.addOnScrollListener(getPaginator())
        fastScroller.attachRecyclerView(recycler)
        // A retained list is not reloaded. After an error, reloading is left to the user through
        // the reload listener or pull-to-refresh, both of which end in onRefresh.
        if (presenter.films.isEmpty() && !presenter.isErrorOccurred()) {
            presenter.loadFirstPageIfEmpty()
        }
        val menuView = LayoutInflater.from(context).inflate(R.layout.sort_view, null)
        sortButton = menuView.findViewById<Button>(R.id.sortButton)!!
        // The "BY_GENRE" choice from this dialog is handled in the non-film branch of
        // onMenuItemSelected.
        sortButton.setOnClickListener {
            val dialogView = ContextMenuDialogView()
            dialogView.setMenus(
                "main",
                ContextMenuFactory.buildGenreSortMenus(recycler.context))
            dialogView.show(childFragmentManager, "ContextMenuDialogView")
        }
        sortView.setHeaderView(menuView)
        // Pull-to-refresh starts off and is turned on only through setRefreshEnabled.
        refresh.setEnabled(false)
        onLoadMore.setScrollCallback(this)
        sortView.setOnSortViewListener(this)
    }

    /**
     * The paginator lives as long as the fragment, but the recycler exists only as long as the
     * view. Detaching the paginator here stops it from staying attached to a discarded recycler.
     */
    override fun onDestroyView() {
        recycler.removeOnScrollListener(getPaginator())
        super.onDestroyView()
    }

    /**
     * Example: an empty page 3 returns early and keeps the list. An empty page 1 clears the list.
     * A non-empty page 1 replaces the items, and a non-empty page 2 appends to them.
     */
    override fun showFilms(items: ArrayList<FilmInList>, page: Int) {
        hideProgress()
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

    override fun getPaginator(): OnLoadMore<String> {
        return onLoadMore
    }

    /**
     * A click, such as a reload from the state layout, restarts loading from page 1, the same as
     * pull-to-refresh.
     */
    override fun onClick(view: View?) {
        onRefresh()
    }

    override fun onRefresh() {
        presenter.loadPage(1)
    }

    /**
     * Both arguments are ignored; this always turns on both the refresh spinner and the
     * state-layout progress.
     */
    override fun showProgress(message: Int, show: Boolean) {
        refresh.setRefreshing(true)
        stateLayout.showProgress()
    }

    override fun hideProgress() {
        refresh.setRefreshing(false)
        stateLayout.hideProgress()
    }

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

    /**
     * Reselecting this page scrolls the list back to the top.
     */
    override fun onPageReselected(position: Int) {
        super.onPageReselected(position)
        recycler.scrollToPosition(0)
    }

    override fun openFilm(item: FilmInList, view: View?) {
        FilmPagerActivity.start(
            context!!,
            item.url,
            AppSettings.getProvider(),
            0,
            item.title,
            view!!)
    }

    override fun showFilmMenu(position: Int, view: View?, item: FilmInList) {
        val dialogView = ContextMenuDialogView()
        dialogView.setMenusWithItem(
            "main",
            ContextMenuFactory.buildFavoriteMenus(recycler.context),
            item,
            position)
        dialogView.show(childFragmentManager, "ContextMenuDialogView")
    }

    /**
     * When listItem is a FilmInList, the call comes from showFilmMenu. "copy" copies the film's
     * url, and "addfav" passes the position along so that showFavAdded can look up the title.
     */
    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        if (listItem is FilmInList) {

            when (item.id) {
                "copy" -> ActivityHelper.copyToClipboard(context!!, listItem.url)
                "addfav" ->
                    presenter.addFavorite(
                        listItem,
                        position)
            }
        } else {
            // In this branch, "BY_GENRE" opens a second dialog with the tapped MenuItem as its
            // item. Because that item is not a FilmInList, the later "setgenre" choice lands in
            // this branch again. Providers other than the two matched here do nothing.
            when (item.id) {
                // each content provider has its own list of genres
                "BY_GENRE" -> when (AppSettings.getProvider()) {
                    AppSettings.Provider.HDREZKA.ordinal -> {
                        val dialogView = ContextMenuDialogView()
                        dialogView.setMenusWithItem(
                            "main",
                            ContextMenuFactory.buildGenreMenus(recycler.context),
                            item,
                            position)
                        dialogView.show(childFragmentManager, "ContextMenuDialogView")
                    }
                    AppSettings.Provider.OFX.ordinal -> {
                        val dialogView = ContextMenuDialogView()
                        dialogView.setMenusWithItem(
                            "main",
                            ContextMenuFactory.buildSovietGenreMenus(recycler.context),
                            item,
                            position)
                        dialogView.show(childFragmentManager, "ContextMenuDialogView")
                    }
                }
                "setgenre" -> {
                    // The button shows the chosen genre title, and item.extra is what the
                    // presenter filters on.
                    sortButton.text = StringBuilder(
                        "${getString(R.string.selectedSort)} ${getString(R.string.sortByGenre)}: ${item.title}")
                    presenter.filterByGenre(item.extra)
                }
            }
        }
    }

    /**
     * The title is read from presenter.films at the given position.
     */
    override fun showFavAdded(position: Int) {
        Toasty.success(
            context!!,
            String.format(
                "\"%s\" %s",
                presenter.films[position].title,
                getString(R.string.favadded))).show()
    }

    override fun onResume() {
        if (presenter != null) {
            // The adapter's listener is set again on each resume, but only when a presenter
            // exists.
            adapter.setListener(this)
        }
        super.onResume()
    }

    /**
     * A single flag turns both load-more paging and pull-to-refresh on or off together. Refresh
     * starts disabled in onFragmentCreated until this method enables it.
     */
    override fun setRefreshEnabled(pullEnabled: Boolean) {
        onLoadMore.isEnabled = pullEnabled
        refresh.setEnabled(pullEnabled)
    }

    override fun resetSort() {
        sortView.reset()
    }
}
