/*
 * Shows a tabbed pager for one mult entry, identified by the URL, provider type, name and starting
 * tab index that start puts into the launching intent. onCreate copies those extras into @State
 * fields on first creation only, then builds the pages with FragmentPagerAdapterModel.buildForMult
 * and links the TabLayout to the ViewPager. Fragments read the URL, provider and name back through
 * the MultHost getters, and findFragment looks them up by key in the same adapter. Tab selections
 * are forwarded to the selected BaseFragment, and saved tab counts are written back into tab
 * titles after recreation.
 */
package tech.fenmerix.jamp.ui.modules.mult

import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import butterknife.BindView
import butterknife.OnClick

import com.evernote.android.state.State

import java.text.NumberFormat
import java.util.HashSet

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.TabsCountStateModel
import tech.fenmerix.jamp.data.dao.model.FragmentPagerAdapterModel
import tech.fenmerix.jamp.ui.adapters.FragmentsPagerAdapter
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.widgets.ViewPagerView
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.ThemeUtils

class MultPagerActivity : BaseActivity<MultContract.MultHost, BasePresenter<MultContract.MultHost>>(), MultContract.MultHost {

    @BindView(R.id.tabbedPager)
    lateinit var pager: ViewPagerView
    @BindView(R.id.tabs)
    lateinit var tabs: TabLayout
    @BindView(R.id.fab)
    lateinit var fab: FloatingActionButton

    @State
    var index: Int = 0
    @State
    var providerType: Int = 0
    @State
    var multUrl: String = ""
    @State
    var multName: String = ""
    /**
     * Each entry pairs a count with a tab index; after recreation onCreate passes every entry to
     * updateTabTitle to rebuild the tab text.
     */
    @State
    var tabsCountSet: HashSet<TabsCountStateModel> = HashSet()

    private val numberFormat = NumberFormat.getNumberInstance()

    override fun providePresenter(): BasePresenter<MultContract.MultHost> {
        return BasePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.tabbed_pager_layout
    }

    override fun hasHomeButton(): Boolean {
        return true
    }

    override fun hasCustomStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            multUrl = intent?.extras?.getString(ArgKeys.URL).orEmpty()
            // getInt without a default gives 0 for a missing key, so -1 only appears when the
            // intent has no extras at all.
            providerType = intent?.extras?.getInt(ArgKeys.PROVIDER_TYPE) ?: -1
            index = intent?.extras?.getInt(ArgKeys.INDEX, -1) ?: -1
            multName = intent?.extras?.getString(ArgKeys.NAME).orEmpty()
        }

        // An intent with no extras gives providerType -1, and the activity closes before any views
        // or adapter are set up.
        if (providerType == -1) {
            finish()
            return
        }
        applyTaskDescription(multName)
        title = multName

        setExtraNavItemChecked(R.id.multView, false)

        val sectionsPagerAdapter = FragmentsPagerAdapter(supportFragmentManager, FragmentPagerAdapterModel.buildForMult(this, multUrl, providerType))

        pager.adapter = sectionsPagerAdapter

        tabs.tabGravity = TabLayout.GRAVITY_FILL
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        tabs.setupWithViewPager(pager)

        // The launch index is applied only on first creation, and only if it is not -1. For
        // example, start(..., index = 2, ...) opens on the third tab, while -1 leaves the pager on
        // its first page.
        if (savedInstanceState == null && index != -1) pager.currentItem = index

        // Extending ViewPagerOnTabSelectedListener keeps the tab-to-pager switching. Each selected
        // tab's position is then also passed to onPageReselected.
        tabs.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(pager) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                onPageReselected(tab.position)
            }
        })

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                this@MultPagerActivity.onPageSelected(position)
            }
        })

        if (savedInstanceState != null) {
            if (tabsCountSet.isNotEmpty()) {
                for (tabsCount in tabsCountSet) {
                    updateTabTitle(tabsCount.count, tabsCount.tabIndex)
                }
            }
        }

        // The page change listener does not report the page that is already showing, so the first
        // page is passed to onPageSelected by hand.
        onPageSelected(pager.currentItem)
    }

    private fun onPageSelected(position: Int) {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    /**
     * instantiateItem is used to get the fragment for a position. Results that are not a
     * BaseFragment are ignored.
     */
    override fun onPageReselected(position: Int) {
        if (pager.adapter == null) return
        val fragment = pager.adapter?.instantiateItem(pager, position) as? BaseFragment<*, *>
        if (fragment is BaseFragment<*, *>) fragment.onPageReselected(position)
    }

    override fun getUrl(): String {
        return multUrl
    }

    override fun getProvider(): Int {
        return providerType
    }

    /**
     * The non-null cast throws if called before onCreate has set the adapter.
     */
    override fun findFragment(key: String): Fragment? {
        return (pager.adapter as FragmentsPagerAdapter).getFragmentByKey(key)
    }

    override fun getName(): String {
        return multName
    }

    @OnClick(R.id.fab)
    fun onFabClicked() {
        pager.currentItem
    }

    private fun updateTabTitle(count: Int, position: Int) {
        val tab = ThemeUtils.getTabTextView(tabs, position)
        // Only the files tab (position 1) gets a count, e.g. 1234 shows as "<files label>(1,234)"
        // in an English locale.
        if (position == 1) {
            tab.text = String.format("%s(%s)", getString(R.string.files), numberFormat.format(count.toLong()))
        }
    }

    companion object {

        /**
         * Packs the arguments into the extras that onCreate reads. v is passed to ActivityHelper
         * for the launch transition.
         */
        fun start(context: Context, multUrl: String, providerType: Int, index: Int, multName: String, v: View) {
            val i = Intent(context, MultPagerActivity::class.java)

            val bundle = BundleBuilder.create()
                    .put(ArgKeys.URL, multUrl)
                    .put(ArgKeys.PROVIDER_TYPE, providerType)
                    .put(ArgKeys.INDEX, index)
                    .put(ArgKeys.NAME, multName).build()

            i.putExtras(bundle)

            if (context is Service || context is Application) {
                // Starting activities from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag on the intent.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ActivityHelper.startActivityWithTransition(context, i, v)
        }
    }
}
