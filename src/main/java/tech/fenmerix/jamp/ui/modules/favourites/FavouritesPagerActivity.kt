/*
 * Shows favourites as a tabbed pager. The intent's index picks the first page, and tab clicks move
 * the pager and forward the position to that page's fragment. Page changes show or hide the
 * floating button. Pages report counts through setTabCount, which keeps one entry per tab in
 * tabsCountSet and writes the count into that tab's title. Because the index and the set are
 * @State fields, onCreate replays the stored counts onto the rebuilt titles after recreation.
 */
package tech.fenmerix.jamp.ui.modules.favourites

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import butterknife.BindView
import com.evernote.android.state.State
import java.text.NumberFormat
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.TabsCountStateModel
import tech.fenmerix.jamp.data.dao.model.FragmentPagerAdapterModel
import tech.fenmerix.jamp.ui.adapters.FragmentsPagerAdapter
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.widgets.ViewPagerView
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.ThemeUtils

class FavouritesPagerActivity : BaseActivity<FavouritesHostContract.FavouritesHost, BasePresenter<FavouritesHostContract.FavouritesHost>>(), FavouritesHostContract.FavouritesHost {

    /**
     * Uses the default locale at construction, so a count of 1234 is shown with that locale's
     * grouping, such as 1,234.
     */
    private val numberFormat = NumberFormat.getNumberInstance()

    /**
     * Page to open first; -1 leaves the pager on its default page.
     */
    @State
    var index: Int = 0

    /**
     * Holds at most one entry per tab index, which setTabCount keeps true.
     */
    @State
    var tabsCountSet = HashSet<TabsCountStateModel>()

    @BindView(R.id.tabs)
    lateinit var tabs: TabLayout

    @BindView(R.id.tabbedPager)
    lateinit var pager: ViewPagerView

    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton

    fun newPresenter(): BasePresenter<FavouritesHostContract.FavouritesHost> {
        return BasePresenter()
    }

    override fun getLayoutId() = R.layout.tabbed_pager_layout

    override fun hasHomeButton() = true

    override fun hasCustomStatusBar() = true

    override fun providePresenter(): BasePresenter<FavouritesHostContract.FavouritesHost> {
        return newPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The index is read only on a fresh start, and on recreation the saved @State value is
        // kept. A missing key gives -1, while a missing intent or extras gives 0.
        if (savedInstanceState == null) {
            index = intent?.extras?.getInt(ArgKeys.INDEX, -1) ?: 0
        }

        applyTaskDescription(getString(R.string.favourites))
        setTitle(getString(R.string.favourites))
        setExtraNavItemChecked(R.id.favouritesView, false)

        val adapter = FragmentsPagerAdapter(supportFragmentManager,
                FragmentPagerAdapterModel.buildForFavourites(this))

        pager.adapter = adapter
        tabs.tabGravity = TabLayout.GRAVITY_FILL
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        tabs.setupWithViewPager(pager)

        if (savedInstanceState == null) {
            if (index != -1) {
                // Устанавливаю текущую вкладку, если index не равен -1
                pager.currentItem = index
            }
        }

        //
        // Слушатели выбора вкладок и страниц.
        //

        tabs.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(pager) {
            // The superclass moves the pager to the tab, then every selection forwards its
            // position to onPageReselected.
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)

                onPageReselected(tab.position)
            }
        })

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                updateFabVisibility(position)
            }
        })

        //
        // Восстанавливаю сохранённые счётчики вкладок.
        //

        if (savedInstanceState != null && !tabsCountSet.isEmpty()) {
            // Reapplies each saved count so the recreated tab titles show the counts held before
            // recreation.
            for (stateModel in tabsCountSet) {
                updateTabTitle(stateModel.count, stateModel.tabIndex)
            }
        }

        // The page listener was added after the current page was set, so the button is synced once
        // here for that page.
        updateFabVisibility(pager.currentItem)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onPageReselected(position: Int) {
        if (pager.adapter == null) {
            return
        }

        // Asks the adapter for the fragment at this position; a null result or anything not a
        // BaseFragment ends the call silently.
        val fragment = pager.adapter?.instantiateItem(pager, position) as? BaseFragment<*, *>

        fragment?.onPageReselected(position)
    }

    override fun setTabCount(tabIndex: Int, count: Int) {
        // Any old entry for this tab is dropped first, so counts 5 and then 7 for tab 1 leave only
        // the entry (7, 1).
        tabsCountSet.removeAll { it.tabIndex == tabIndex }
        tabsCountSet.add(TabsCountStateModel(count, tabIndex))

        updateTabTitle(count, tabIndex)
    }

    private fun updateFabVisibility(position: Int) {
        // Only page 3 shows the button; every other page hides it.
        when (position) {
            3 -> fab.show()
            else -> fab.hide()
        }
    }

    private fun updateTabTitle(count: Int, tabIndex: Int) {
        val textView = ThemeUtils.getTabTextView(tabs, tabIndex)

        // Tabs 0 to 2 get their string plus the formatted count, so tab 0 with 1234 becomes the
        // films text followed by (1,234). Any other index keeps its text.
        when (tabIndex) {
            0 -> textView.text = String.format("%s (%s)", getString(R.string.films), numberFormat.format(count.toLong()))

            1 -> textView.text = String.format("%s (%s)", getString(R.string.serials), numberFormat.format(count.toLong()))

            2 -> textView.text = String.format("%s (%s)", getString(R.string.mults), numberFormat.format(count.toLong()))
        }
    }

    companion object
}
