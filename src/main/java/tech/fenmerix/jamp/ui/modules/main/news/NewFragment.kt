/*
 * Shows a paged list of films with pull-to-refresh. Requests go to NewsPresenter, and results come
 * back through showFilms. The adapter wraps presenter.films directly. The OnLoadMore scroll
 * listener is seeded from the presenter's page counters, so paging continues from the presenter's
 * state instead of restarting. Progress shows on both the SwipeRefreshLayout and the StateLayout,
 * and it is cleared when films or messages arrive. A context menu dialog reports the chosen entry
 * back to onMenuItemSelected, which either asks the presenter to add a favorite or copies the film
 * URL.
 */
package tech.fenmerix.jamp.ui.modules.main.news

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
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
import tech.fenmerix.jamp.ui.modules.serial.SerialPagerActivity
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper

class NewFragment : BaseFragment<NewsContract.NewsView, NewsPresenter>(), NewsContract.NewsView {

    companion object {
        private val TAG = NewFragment::class.java.simpleName

        val tag: String
            get() = TAG
    }

    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    /**
     * Built lazily on first use, so it wraps whatever list presenter.films holds at that moment
     * rather than a copy.
     */
    private val adapter: MainFilmAdapter by lazy { MainFilmAdapter(presenter.films)  }
    /**
     * One instance for the fragment's lifetime. It is added on every view creation, so
     * onDestroyView must remove it.
     */
    private val onLoadMore: OnLoadMore<String> by lazy { OnLoadMore(
        presenter
    ) }

    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout

    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView

    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout

    override fun getLayoutRes(): Int {
        return R.layout.refresh_list
    }

    override fun providePresenter(): NewsPresenter {
        return NewsPresenter()
    }

    override fun onFragmentCreated(view: View, bundle: Bundle?) {
        stateLayout.setEmptyText(R.string.no_news)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        adapter.setItemClickListener(presenter)
        recycler.adapter = adapter
        // Seeds the listener with the presenter's page and previousTotal, so the load threshold
        // counts from the items already loaded.
        getOnLoadMoreListener().initialize(presenter.page, presenter.previousTotal)
        recycler.addOnScrollListener(getOnLoadMoreListener())
        fastScroller.attachRecyclerView(recycler)

        // If films are already held or an error was recorded, no request is made and the existing
        // state is shown as is.
        if (presenter.films.isEmpty() && !presenter.isErrorOccurred()) {
            presenter.loadInitialPage()
        }
    }

    override fun onDestroyView() {
        // Detaches the shared listener, so it is not left on the discarded RecyclerView before
        // being added to the next one.
        recycler.removeOnScrollListener(getOnLoadMoreListener())
        super.onDestroyView()
    }

    override fun showFilms(items: ArrayList<FilmInList>, page: Int) {
        hideProgress()
        // An empty later page means there are no more results. For example, an empty page 3 keeps
        // the pages already shown instead of clearing them.
        if (items.isEmpty() && page > 1) return

        if (items.isEmpty()) {
            adapter.clear()
        } else {

            // Page 1 (from onRefresh or the reload button) replaces the list. Higher pages append
            // to it.
            if (page <= 1) {
                adapter.setItems(items)
            } else {
                adapter.addItems(items)
            }
        }
    }

    override fun onRefresh() {
        presenter.loadPage(1)
    }

    /**
     * Reload clicks from the StateLayout land here and restart from page 1.
     */
    override fun onClick(view: View?) {
        onRefresh()
    }

    /**
     * Both arguments are ignored. Both indicators are always shown.
     */
    override fun showProgress(message: Int, show: Boolean) {
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    override fun showMessage(msgRes: String) {
        clearLoadingState()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(title: Int, msgRes: Int) {
        clearLoadingState()
        super.showMessageDialog(title, msgRes)
    }

    /**
     * Runs before any message is shown, so a failed load does not leave the spinner running.
     */
    private fun clearLoadingState() {
        hideProgress()
    }

    override fun onPageReselected(position: Int) {
        super.onPageReselected(position)
        // Reselecting the tab jumps the list back to the top.
        recycler.scrollToPosition(0)
    }

    override fun onItemClick(item: FilmInList, view: View?) {

        // Serials are recognised by keywords in the info line
        if (item.info.contains("серии") || item.info.contains("сезон") ||
                item.info.contains("завершен") ||item.info.contains("серия")) {
            // Needs an attached context and a non-null view. Either `!!` throws otherwise.
            SerialPagerActivity.start(context!!, item.url, AppSettings.getProvider(), 0, item.title, view!!)
        } else {
            FilmPagerActivity.start(context!!, item.url, AppSettings.getProvider(), 0, item.title, view!!)
        }
    }

    override fun showContextMenu(position: Int, view: View?, film: FilmInList) {
        val cdf = ContextMenuDialogView()
        // The film and position travel with the dialog and come back as obj and position in
        // onMenuItemSelected.
        cdf.setMenusWithItem(
                "main",
                ContextMenuFactory.buildFavoriteMenus(recycler.context),
                film, position)
        cdf.show(childFragmentManager, "ContextMenuDialogView")
    }

    override fun onMenuItemSelected(item: ContextMenus.MenuItem, obj: Any, position: Int) {

        // Other object types, and menu ids other than the two below, are ignored.
        if (obj is FilmInList) {

            when (item.id) {
                "addfav" -> presenter.addToFavorites(obj, position)
                "copy" -> ActivityHelper.copyToClipboard(context!!, obj.url)
            }
        }
    }

    override fun showFavoriteAdded(position: Int) {
        val context = context!!
        // position must be a valid index into presenter.films. The message is the quoted title
        // followed by the favadded string.
        val msg = String.format("\"%s\" %s", presenter.films[position].title, getString(R.string.favadded))
        Toasty.success(context, msg).show()
    }

    override fun onDestroy() {

        if (presenter != null) {
            adapter.setListener(this)
        }

        super.onDestroy()
    }

    /**
     * Returns the same lazy instance, so adding and removing in onFragmentCreated and
     * onDestroyView refer to one object.
     */
    override fun getOnLoadMoreListener(): OnLoadMore<String> {
        return onLoadMore
    }

}
