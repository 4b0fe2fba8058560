/*
 * Shows the user's favourite serials as a paged, pull-to-refresh list and passes user actions to
 * FavouritesSerialsPresenter, which holds the item list, paging counters and server total. The
 * adapter is built from the presenter's item list, and the OnLoadMore scroll listener is given the
 * presenter as its callback, seeded with the presenter's page and previous total. Tapping a row
 * opens SerialPagerActivity; a long press opens a context menu that removes the favourite through
 * the presenter or copies its address. Badge counts go to the host activity's tab when the host
 * implements FavouritesHost.
 */
package tech.fenmerix.jamp.ui.modules.favourites.serials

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
import tech.fenmerix.jamp.ui.modules.serial.SerialPagerActivity
import tech.fenmerix.jamp.ui.widgets.StateLayout
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.recyclerview.DynamicRecyclerView
import tech.fenmerix.jamp.ui.widgets.recyclerview.scroll.RecyclerViewFastScroller
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ActivityHelper

class FavouritesSerialsFragment : BaseFragment<FavouritesSerialsContract.SerialsView, FavouritesSerialsPresenter>(), FavouritesSerialsContract.SerialsView {

    companion object {

        private val TAG = FavouritesSerialsFragment::class.java.simpleName
    }

    /**
     * Set only when the attaching Context implements FavouritesHost and cleared in onDetach, so
     * badge updates are dropped while detached or under any other host.
     */
    private var listener: FavouritesHostContract.FavouritesHost? = null
    /**
     * Lazy because the adapter needs the presenter's item list, and the presenter only has to
     * exist by the time onFragmentCreated first reads the adapter.
     */
    private val adapterLazy = lazy { FavouritesAdapter(presenter.getItems()) }
    /**
     * One instance for the fragment's life: onFragmentCreated adds it to each new recycler and
     * onDestroyView removes it again.
     */
    private val onLoadMoreLazy = lazy { OnLoadMore<String>(presenter) }

    @BindView(R.id.fastScroller)
    lateinit var fastScroller: RecyclerViewFastScroller

    @BindView(R.id.recycler)
    lateinit var recycler: DynamicRecyclerView

    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout

    @BindView(R.id.stateLayout)
    lateinit var stateLayout: StateLayout

    private val adapter: FavouritesAdapter
        get() = adapterLazy.value

    private val onLoadMore: OnLoadMore<String>
        get() = onLoadMoreLazy.value

    override fun providePresenter(): FavouritesSerialsPresenter = newPresenter()

    override fun getLayoutRes(): Int = R.layout.refresh_list

    /**
     * Fetches only when the presenter has no items and no earlier load failed, so a recreated view
     * reuses what the presenter already holds.
     */
    override fun onFragmentCreated(view: View, bundle: Bundle?) {
        stateLayout.setEmptyText(R.string.no_serials)
        stateLayout.setOnReloadListener(this)
        refresh.setOnRefreshListener(this)
        recycler.setEmptyViews(stateLayout, refresh)
        adapter.setItemClickListener(presenter)
        recycler.adapter = adapter
        // Seeding the listener with the presenter's saved page and previous total lets scrolling
        // continue from where it stopped after the view is rebuilt, instead of asking for page 1
        // again.
        onLoadMore.initialize(presenter.getCurrentPage(), presenter.getPreviousTotal())
        recycler.addOnScrollListener(onLoadMore)
        fastScroller.attachRecyclerView(recycler)
        if (presenter.getItems().isEmpty() && !presenter.isErrorOccurred()) {
            presenter.loadFirstPage()
        }
    }

    override fun onDestroyView() {
        // Detaches the long-lived listener from the recycler being destroyed, so the recycler
        // built next holds the only registration.
        recycler.removeOnScrollListener(onLoadMore)
        super.onDestroyView()
    }

    fun newPresenter(): FavouritesSerialsPresenter = FavouritesSerialsPresenter()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is FavouritesHostContract.FavouritesHost) {
            listener = context
        }
    }

    /**
     * An empty later page leaves the list as it is; page 1 or lower replaces the rows and
     * later pages append to them.
     */
    override fun showItems(items: ArrayList<Favourites>, page: Int) {
        hideProgress()
        // For example, an empty page 3 returns here and keeps the rows already shown, while an
        // empty page 1 falls through and clears the list.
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

    override fun getLoadMore(): OnLoadMore<String> = onLoadMore

    override fun onClick(view: View?) {
        // The state layout's reload button is wired to this handler, so reloading does the same
        // full refresh as a swipe.
        this@FavouritesSerialsFragment.onRefresh()
    }

    override fun onRefresh() {
        // Page 1 also makes the presenter reset its maxPage limit and this fragment's load-more
        // listener.
        presenter.loadPage(1)
    }

    override fun showProgress(message: Int, show: Boolean) {
        // The message and show arguments are ignored; both the swipe spinner and the state
        // layout's progress start.
        refresh.isRefreshing = true
        stateLayout.showProgress()
    }

    override fun hideProgress() {
        refresh.isRefreshing = false
        stateLayout.hideProgress()
    }

    override fun showMessage(msgRes: String) {
        // Stops both spinners first, so a message shown after a request does not sit under a
        // progress indicator that never ends.
        clearLoadingState()
        super.showMessage(msgRes)
    }

    override fun showMessageDialog(titleRes: Int, msgRes: Int) {
        clearLoadingState()
        super.showMessageDialog(titleRes, msgRes)
    }

    private fun clearLoadingState() {
        hideProgress()
    }

    override fun onPageReselected(position: Int) {
        super.onPageReselected(position)
        // Reselecting this tab jumps back to the top of the list.
        recycler.scrollToPosition(0)
    }

    override fun openSerial(item: Favourites, i: Int, view: View?) {
        // The address is the provider name for item.providerType placed before item.url; context
        // and view must be non-null here, or the !! calls throw.
        SerialPagerActivity.start(context!!, AppSettings.getProviderName(item.providerType) + item.url, item.providerType, 0, item.title, view!!)
    }

    override fun showContextMenu(i: Int, view: View?, item: Favourites) {
        val dialog = ContextMenuDialogView()
        // The item and its row index travel with the dialog and come back through
        // onMenuItemSelected.
        dialog.setMenusWithItem("main", ContextMenuFactory.buildUnfavoriteMenus(recycler.context), item, i)
        dialog.show(childFragmentManager, "ContextMenuDialogView")
    }

    override fun onMenuItemSelected(item: ContextMenus.MenuItem, listItem: Any, i: Int) {
        // Payloads that are not Favourites and menu ids other than "removefav" and "copy" are
        // ignored.
        if (listItem is Favourites) {
            when (item.id) {
                "removefav" -> {
                    presenter.removeFavourite(listItem, i)
                }
                "copy" -> {
                    // Copies the same address that openSerial opens.
                    ActivityHelper.copyToClipboard(context!!, AppSettings.getProviderName(listItem.providerType) + listItem.url)
                }
            }
        }
    }

    override fun removeItemAt(i: Int) {
        adapter.removeItem(i)
        // The badge follows the server total after a removal, not the adapter's count.
        updateBadge(presenter.getTotalCount())
    }

    override fun updateBadge(count: Int) {
        // Tab index 1 of the host carries the serials count.
        listener?.setTabCount(1, count)
    }

    override fun onResume() {
        if (presenter != null) {
            // The row listener is set again on each resume, once the presenter is available.
            adapter.setListener(this@FavouritesSerialsFragment)
        }
        super.onResume()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }
}
