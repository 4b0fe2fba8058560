/*
 * Shows the user's favourite films as a pull-to-refresh list that loads more pages on scroll and
 * offers copy and unfavourite from a long-press menu. onFragmentCreated builds the adapter from
 * the presenter's items and seeds the load-more listener from the presenter's counters. Results
 * come back through showFavourites and updateCount. A removal goes to the presenter, then comes
 * back to onItemRemoved, which drops the row and sets the tab count on the host, held only between
 * onAttach and onDetach.
 */
package tech.fenmerix.jamp.ui.modules.favourites.films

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
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper

class FavouritesFilmsFragment : BaseFragment<FavouritesFilmsContract.FilmsView, FavouritesFilmsPresenter>(),
        FavouritesFilmsContract.FilmsView {

    companion object {
        private val TAG = FavouritesFilmsFragment::class.java.simpleName
    }

    /**
     * Set only when the attaching context implements the favourites host; while null, count
     * updates are skipped.
     */
    private var host: FavouritesHostContract.FavouritesHost? = null

    override fun getLayoutRes() = R.layout.refresh_list

    override fun providePresenter() = FavouritesFilmsPresenter()

    /**
     * Created on first use with the presenter as its callback, so further pages reach the
     * presenter's onItem.
     */
    private val onLoadMore: OnLoadMore<String> by lazy {
        OnLoadMore(
                presenter)
    }

    override val loadMore: OnLoadMore<String>
        get() = onLoadMore

    private val adapter: FavouritesAdapter by lazy {
        FavouritesAdapter(
                presenter.items)
    }

    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout
    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView
    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout
    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        stateLayout.setEmptyText(R.string.no_films)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        adapter.setItemClickListener(presenter)
        recycler.adapter = adapter
        // Seeds the scroll listener with the presenter's page and item total, so paging resumes
        // where it was instead of restarting.
        loadMore.initialize(presenter.currentPage,
                presenter.previousTotal)
        recycler.addOnScrollListener(loadMore)
        fastScroller.attachRecyclerView(recycler)
        // Only an open with no data and no earlier error triggers a load; after an error, loading
        // waits for a swipe or a reload click.
        if (presenter.items.isEmpty() && !presenter.isErrorOccurred()) {
            presenter.loadFirstPage()
        }
    }

    override fun onDestroyView() {
        // Paired with addOnScrollListener in onFragmentCreated, since the same lazily made
        // listener is added again each time the view is created.
        recycler.removeOnScrollListener(loadMore)
        super.onDestroyView()
    }

    override fun showFavourites(items: ArrayList<Favourites>, page: Int) {
        hideProgress()
        // An empty page 1 clears the list; an empty later page leaves it.
        if (items.isEmpty() && page > 1) return
        if (items.isEmpty()) {
            adapter.clear()
            return
        }
        // Example: page 1 with 30 items replaces what was shown; page 2 with 30 items appends
        // them.
        if (page <= 1) {
            adapter.setItems(items)
        } else {
            adapter.addItems(items)
        }
    }

    /**
     * The state layout's reload click restarts from page 1, just like a swipe.
     */
    override fun onClick(v: View?) {
        onRefresh()
    }

    override fun onRefresh() {
        presenter.loadPage(1)
    }

    override fun showProgress(mode: Int, show: Boolean) {
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    /**
     * Errors end any spinner first, so a failed request doesn't leave the refresh indicator
     * running.
     */
    override fun showMessage(msgRes: String) {
        resetLoading()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(titleId: Int, messageId: Int) {
        resetLoading()
        super.showMessageDialog(titleId, messageId)
    }

    private fun resetLoading() {
        hideProgress()
    }

    override fun onPageReselected(position: Int) {
        super.onPageReselected(position)
        recycler.scrollToPosition(0)
    }

    override fun openFilm(item: Favourites, position: Int, carouselView: View?) {
        // The film link joins AppSettings' provider name for the item's provider type with its
        // url; copy puts the same string on the clipboard.
        FilmPagerActivity.start(context!!,
                AppSettings.getProviderName(item.providerType) + item.url, item.providerType, 0,
                item.title, carouselView!!)
    }

    override fun showContextMenu(position: Int, carouselView: View?, item: Favourites) {
        val dialog = ContextMenuDialogView()
        // The item and its position go to the dialog with the unfavourite menus;
        // onMenuItemSelected takes them back as listItem and position.
        dialog.setMenusWithItem("main",
                ContextMenuFactory.buildUnfavoriteMenus(recycler.context), item, position)
        dialog.show(childFragmentManager, "ContextMenuDialogView")
    }

    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, position: Int) {
        // Items that are not Favourites are ignored, and unknown menu ids do nothing.
        if (listItem is Favourites) {
            when (item.id) {
                "copy" -> ActivityHelper.copyToClipboard(context!!,
                        AppSettings.getProviderName(listItem.providerType) + listItem.url)
                "removefav" -> presenter.removeFavourite(listItem, position)
            }
        }
    }

    override fun onItemRemoved(position: Int) {
        adapter.removeItem(position)
        // The tab count becomes the server total less the removed row.
        updateCount(presenter.totalCount)
    }

    override fun updateCount(count: Int) {
        // Tab index 0 carries the films count.
        host?.setTabCount(0, count)
    }

    override fun onResume() {
        if (presenter != null) {
            adapter.setListener(this)
        }
        super.onResume()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is FavouritesHostContract.FavouritesHost) {
            host = context
        }
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }
}
