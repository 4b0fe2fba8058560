/*
 * Shows one film as a tabbed pager. The start helper packs the URL, provider type, tab index and
 * name into the intent. On a fresh launch onCreate reads them, closes the screen when the provider
 * is -1, builds the tabs from FragmentPagerAdapterModel.buildForFilm and links the TabLayout to
 * the pager. Tab selections are passed to the selected BaseFragment through onPageReselected, and
 * a film given to bindFilm is kept in a @State field and read back through loadedFilm.
 */
package tech.fenmerix.jamp.ui.modules.film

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
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.TabsCountStateModel
import tech.fenmerix.jamp.data.dao.model.Film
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

class FilmPagerActivity : BaseActivity<FilmContract.FilmListener, BasePresenter<FilmContract.FilmListener>>(), FilmContract.FilmListener {

  companion object {

    fun start(
        context: Context,
        filmUrl: String,
        providerType: Int,
        index: Int,
        filmName: String,
        view: View
    ) {
      val intent = Intent(context, FilmPagerActivity::class.java)
      val bundle = BundleBuilder.create()
              .put(ArgKeys.URL, filmUrl)
              .put(ArgKeys.PROVIDER_TYPE, providerType)
              .put(ArgKeys.INDEX, index)
              .put(ArgKeys.NAME, filmName)
              .build()
      intent.putExtras(bundle)
      // Service and Application contexts have no activity task, so Android requires
      // FLAG_ACTIVITY_NEW_TASK to start an activity from them.
      if (context is Service || context is Application) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      ActivityHelper.startActivityWithTransition(context, intent, view)
    }
  }

  @BindView(R.id.tabbedPager)
  lateinit var pager: ViewPagerView

  @BindView(R.id.tabs)
  lateinit var tabs: TabLayout

  @BindView(R.id.fab)
  lateinit var fab: FloatingActionButton

  @State var filmName = ""

  @State
  var tabCounts: HashSet<TabsCountStateModel> = hashSetOf()

  @State var tabIndex = 0

  @State var filmUrl = ""

  @State var providerType = 0

  @State
  var film: Film? = null

  private val numberFormat = NumberFormat.getNumberInstance()

  override fun bindFilm(loadedFilm: Film) {
    this.film = loadedFilm
  }

  /**
   * Must be called after onCreate has installed a FragmentsPagerAdapter, because the cast fails
   * when the pager has no adapter or one of another type.
   */
  override fun findFragment(key: String): Fragment? {
    val pagerAdapter = pager.adapter as FragmentsPagerAdapter
    return pagerAdapter.getFragmentByKey(key)
  }

  override val provider: Int
    get() = providerType

  override val loadedFilm: Film?
    get() = film

  override fun providePresenter(): BasePresenter<FilmContract.FilmListener> {
    return BasePresenter()
  }

  override fun hasCustomStatusBar(): Boolean {
    return true
  }

  override fun hasHomeButton(): Boolean {
    return true
  }

  override fun getLayoutId(): Int {
    return R.layout.tabbed_pager_layout
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Intent extras are read only on a fresh launch; on recreation the fields keep the values that
    // the state saver restores.
    if (savedInstanceState == null) {
      filmUrl = intent?.extras?.getString(ArgKeys.URL).orEmpty()
      // getInt without a default returns 0 for a missing key, so -1 appears only when the intent
      // has no extras at all. An intent that has extras but no provider type gives 0, and the
      // screen stays open.
      providerType = intent?.extras?.getInt(ArgKeys.PROVIDER_TYPE) ?: -1
      // The explicit default turns a missing index into -1, which later means no starting tab is
      // forced.
      tabIndex = intent?.extras?.getInt(ArgKeys.INDEX, -1) ?: -1
      filmName = intent?.extras?.getString(ArgKeys.NAME).orEmpty()
    }

    // Returning right after finish stops the pager and tabs from being set up for a screen that is
    // closing.
    if (providerType == -1) {
      finish()
      return
    }

    applyTaskDescription(filmName)
    title = filmName

    setExtraNavItemChecked(R.id.filmsView, false)

    val fm = supportFragmentManager
    val models = FragmentPagerAdapterModel.buildForFilm(this, filmUrl, providerType)
    val adapter = FragmentsPagerAdapter(fm, models)
    pager.adapter = adapter

    tabs.tabGravity = TabLayout.GRAVITY_FILL
    tabs.tabMode = TabLayout.MODE_SCROLLABLE
    tabs.setupWithViewPager(pager)

    // The requested tab is applied only on first launch; with an index of -1 the pager stays on
    // page 0.
    if (savedInstanceState == null && tabIndex != -1) {
      pager.currentItem = tabIndex
    }

    // The super call moves the pager to the tapped tab, then the page at that position is
    // notified.
    tabs.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(pager) {
      override fun onTabSelected(tab: TabLayout.Tab) {
        super.onTabSelected(tab)
        onPageReselected(tab.position)
      }
    })

    pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        onPageChanged(position)
      }
    })

    if (savedInstanceState != null && !tabCounts.isEmpty()) {
      for (tabsCountModel in tabCounts) {
        styleTab(tabsCountModel.count, tabsCountModel.tabIndex)
      }
    }

    // The page listener fires only on later changes, so the starting page is handled here
    // directly.
    onPageChanged(pager.currentItem)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return super.onOptionsItemSelected(item)
  }

  /**
   * Does nothing without an adapter. instantiateItem returns the page object for the position, and
   * only BaseFragment pages are told about the reselection.
   */
  override fun onPageReselected(position: Int) {
    val adapter = pager.adapter ?: return

    val currentItem = adapter.instantiateItem(pager, position)
    if (currentItem is BaseFragment<*, *>) {
      currentItem.onPageReselected(position)
    }
  }

  @OnClick(R.id.fab)
  fun onFabClicked() {
    pager.currentItem
  }

  private fun styleTab(count: Int, tabIndex: Int) {
    ThemeUtils.getTabTextView(tabs, tabIndex)
  }

  private fun onPageChanged(position: Int) {
  }
}
