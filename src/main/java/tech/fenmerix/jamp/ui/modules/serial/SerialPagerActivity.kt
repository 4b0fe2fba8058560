/*
 * Hosts a tabbed pager for one serial and answers its fragments' requests for the serial's URL,
 * name, provider type and current Serial object. The launcher packs these values into intent
 * extras. On first creation, onCreate copies them into @State fields, builds the pages from the
 * URL and provider type, links the tab strip to the pager and opens the requested tab. Tab
 * selections are passed to the page fragment through onPageReselected, and after recreation the
 * counts kept in tabsCountSet are written back into the tab titles. Fragments share the current
 * Serial through getCurrentSerial and setCurrentSerial.
 */
package tech.fenmerix.jamp.ui.modules.serial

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
import tech.fenmerix.jamp.data.dao.model.Serial
import tech.fenmerix.jamp.ui.adapters.FragmentsPagerAdapter
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.modules.serial.SerialModule.SerialHost
import tech.fenmerix.jamp.ui.widgets.ViewPagerView
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.BundleBuilder
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.ThemeUtils

class SerialPagerActivity : BaseActivity<SerialHost, BasePresenter<SerialHost>>(), SerialHost {
   companion object SerialPagerLauncher {
      /**
       * Packs the launch values into extras under ArgKeys so onCreate can read them back; index
       * picks the tab to open and view is handed to the transition helper.
       */
      fun start(context: Context, serialUrl: String, providerType: Int, index: Int, serialName: String, view: View) {
         val intent = Intent(context, SerialPagerActivity::class.java)
         val args = BundleBuilder.create()
                 .put(ArgKeys.URL, serialUrl)
                 .put(ArgKeys.PROVIDER_TYPE, providerType)
                 .put(ArgKeys.INDEX, index)
                 .put(ArgKeys.NAME, serialName)
         intent.putExtras(args.build())
         // A Service or Application context has no task of its own, so Android requires
         // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
         if (context is Service || context is Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
         }
         ActivityHelper.startActivityWithTransition(context, intent, view)
      }
   }
   @State var serialUrl   = ""
   @State var index       = 0
   @State var providerType = 0
   @State var serialName  = ""
   @State var serial: Serial? = null
   /**
    * Holds per-tab counts; after recreation each entry's count is written into the title of the
    * tab at its index.
    */
   @State var tabsCountSet: HashSet<TabsCountStateModel> = HashSet()
   @BindView(R.id.tabbedPager)
   lateinit var pager: ViewPagerView
   @BindView(R.id.tabs)
   lateinit var tabs: TabLayout
   @BindView(R.id.fab)
   lateinit var fab: FloatingActionButton
   /**
    * Formats counts with the default locale's digit grouping, e.g. 1234 becomes 1,234 in an
    * English locale.
    */
   private val numberFormat = NumberFormat.getNumberInstance()
   override fun providePresenter(): BasePresenter<SerialHost> {
      return newPresenter()
   }

   fun newPresenter(): BasePresenter<SerialHost> {
      return BasePresenter<SerialHost>()
   }

   override fun getLayoutId(): Int {
      return R.layout.tabbed_pager_layout
   }

   override fun hasCustomStatusBar(): Boolean {
      return true
   }

   override fun hasHomeButton(): Boolean {
      return true
   }

   protected override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // Extras are read only on first creation; after recreation the fields keep their @State
      // values, so a rotation does not reset them from the intent.
      if (savedInstanceState == null) {
         serialUrl = intent?.extras?.getString(ArgKeys.URL) ?: ""
         // A missing key makes getInt return 0, so this falls back to -1 only when the intent
         // carries no extras at all.
         providerType = intent?.extras?.getInt(ArgKeys.PROVIDER_TYPE) ?: -1
         index = intent?.extras?.getInt(ArgKeys.INDEX, -1) ?: -1
         serialName = intent?.extras?.getString(ArgKeys.NAME) ?: ""
      }
      // A provider type of -1 closes the activity and returns before the pager and tabs are set
      // up.
      if (providerType == -1) {
         finish()
         return
      }
      applyTaskDescription(serialName)
      title = serialName
      setExtraNavItemChecked(R.id.serialsView, false)
      val manager = supportFragmentManager
      // The pager's page order fixes the tab indices, including index 1, which updateTabTitle
      // relies on.
      val fragmentPagerAdapterModels = FragmentPagerAdapterModel.buildForSerial(this, serialUrl, providerType)
      val adapter = FragmentsPagerAdapter(manager, fragmentPagerAdapterModels)
      pager.setAdapter(adapter)
      tabs.setTabGravity(TabLayout.GRAVITY_FILL)
      tabs.setTabMode(TabLayout.MODE_SCROLLABLE)
      tabs.setupWithViewPager(pager)
      //Opens the tab requested by the launching intent
      if (savedInstanceState == null && index != -1) {
         // A missing INDEX extra gives -1, which skips this call and leaves the pager on its
         // default page.
         pager.setCurrentItem(index)
      }
      // The superclass listener moves the pager to the chosen tab first; the position is then
      // forwarded to the page fragment.
      tabs.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(pager) {
         override fun onTabSelected(tab: TabLayout.Tab) {
            super.onTabSelected(tab)
            onPageReselected(tab.position)
         }
      })
      pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

         override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@SerialPagerActivity.onPageSelected(position)
         }
      })
      //Restores the tab title counts after recreation
      if (savedInstanceState != null && !tabsCountSet.isEmpty()) {
         for (model in tabsCountSet) {
            updateTabTitle(model.count, model.tabIndex)
         }
      }
      // The page-change listener fires only on later changes, so the page showing at start is
      // reported once here.
      onPageSelected(pager.getCurrentItem())
   }

   override fun onCreateOptionsMenu(menu: Menu): Boolean {
      return super.onCreateOptionsMenu(menu)
   }

   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      return super.onOptionsItemSelected(item)
   }

   override fun onPageReselected(position: Int) {
      // Returns early when no adapter is set. Only BaseFragment pages get the call; other
      // pages are ignored.
      if (pager.getAdapter() == null) {
        return
      }
      // Asks the adapter for the fragment at this position instead of keeping references, so the
      // call reaches whichever instance the adapter currently holds.
      val fragment = pager.getAdapter()?.instantiateItem(pager, position)
      if (fragment is BaseFragment<*, *>) {
         fragment.onPageReselected(position)
      }
   }

   override fun getUrl(): String {
      return serialUrl
   }

   override fun getName(): String {
      return serialName
   }

   override fun getCurrentSerial(): Serial? {
      return serial
   }

   override fun setCurrentSerial(serial: Serial) {
      this.serial = serial
   }

   override fun getProvider(): Int {
      return providerType
   }

   @OnClick(R.id.fab)
   fun onFabClicked() {
      pager.getCurrentItem()
   }

   private fun onPageSelected(position: Int) {
   }

   /**
    * Updates a tab's title based on the index passed in for the parameter with the count value
    *
    * @param count    Integer value to be appended to the tab's title
    * @param tabIndex Integer value for the ViewPager position of the tab to be updated
    */
   private fun updateTabTitle(count: Int, tabIndex: Int) {
      val textView = ThemeUtils.getTabTextView(tabs, tabIndex)
      // Only the files tab (1) shows a count, e.g. count 1234 gives the files string followed by
      // " (1,234)". Other indices leave the title unchanged.
      if (tabIndex == 1) {
         textView.text = String.format("%s (%s)", getString(R.string.files), numberFormat.format(count.toLong()))
      }
   }

   /**
    * Returns the fragment registered under the given key in the pager adapter
    *
    * @param key fragment key as String
    */
   override fun getFragment(key: String): Fragment? {
      // Expects the FragmentsPagerAdapter set in onCreate; before that, or with another adapter
      // type, the cast throws.
      return (pager.getAdapter() as FragmentsPagerAdapter).getFragmentByKey(key)
   }
}
