/*
 * Runs the main screen with a bottom navigation bar. On a fresh start, restoreState puts a
 * RecentFragment into the container and routes bar clicks to the presenter. The presenter answers
 * each selection by calling showNavType, which stores the tab in navType and asks the presenter to
 * switch fragments. navType is kept across recreation by @State. The toolbar menu opens either the
 * drawer or the search screen, and an intent carrying LANG_CHANGED makes the activity recreate
 * itself.
 */
package tech.fenmerix.jamp.ui.modules.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem

import butterknife.BindView

import com.evernote.android.state.State

import it.sephiroth.android.library.bottomnavigation.BottomNavigation

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.util.FontManager
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.ui.base.BaseFragment
import tech.fenmerix.jamp.ui.modules.changelog.ChangelogBottomSheetDialog
import tech.fenmerix.jamp.ui.modules.main.recent.RecentFragment
import tech.fenmerix.jamp.ui.modules.search.SearchActivity

class MainActivity : BaseActivity<MainTab.MainView, MainPresenter>(), MainTab.MainView {

	@BindView(R.id.bottomNavigation)
	lateinit var bottomNavigation: BottomNavigation

	/**
	 * Defaults to RECENT, which is the fragment restoreState adds on a fresh start.
	 */
	@State
	var navType = MainTab.Kind.RECENT

	override fun getLayoutId() = R.layout.activity_main_view

	override fun providePresenter() = MainPresenter()

	override fun hasCustomStatusBar() = true

	override fun hasHomeButton() = false

	override fun showNavType(pNavType: MainTab.Kind) {
		navType = pNavType
		// Bar index and Kind ordinal must line up: RECENT is 0, POPULAR 1, NEWS 2. The check skips
		// reselecting an item that is already selected, for example when the tap itself came from
		// the bar.
		if (bottomNavigation.selectedIndex != pNavType.ordinal) {
			bottomNavigation.setSelectedIndex(pNavType.ordinal, true)
		}
		setAppBarElevated(true)
		presenter.showFragment(supportFragmentManager, pNavType)
	}

	override fun onSyncFinished() {
	}

	// A reselected tab scrolls its list back to the top.
	override fun onScrollTop(position: Int) {
		(ActivityHelper.findVisibleFragment(supportFragmentManager) as? BaseFragment<*, *>)?.onPageReselected(position)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setAppBarElevated(true)
		setToolbarIcon(R.drawable.ic_menu)
		restoreState(savedInstanceState)
		// The launch intent is run through onNewIntent so that the LANG_CHANGED check also covers
		// the first launch.
		onNewIntent(intent)
	}

	override fun onNewIntent(pIntent: Intent?) {
		super.onNewIntent(pIntent)
		val extras = pIntent?.extras
		if (extras?.getBoolean(ArgKeys.LANG_CHANGED) == true) {
			// Taken off the intent the recreated screen gets, so it recreates once only.
			pIntent?.removeExtra(ArgKeys.LANG_CHANGED)
			recreate()
		}
	}

	override fun onCreateOptionsMenu(pMenu: Menu): Boolean {
		menuInflater.inflate(R.menu.search_menu, pMenu)
		return super.onCreateOptionsMenu(pMenu)
	}

	override fun onOptionsItemSelected(pItem: MenuItem): Boolean {
		return when {
			pItem.itemId == android.R.id.home ->
				drawer?.openDrawer(Gravity.START)
			pItem.itemId == R.id.search ->
				startActivity(Intent(this, SearchActivity::class.java))
			else -> return super.onOptionsItemSelected(pItem)
		}.let { true }
	}

	private fun restoreState(savedInstanceState: Bundle?) {
		// If the user is neither logged in nor allowed to proceed without login, none of this
		// runs, including the bar's click listener.
		if (isLoggedIn || AppSettings.isProceedWithoutLogin()) {
			// The fragment and the one-time work run only on a fresh start, because the fragment
			// manager restores fragments after recreation. The typeface and the listener below are
			// set every time because the bar view is new.
			if (savedInstanceState == null) {
				setAppBarElevated(true)
				val mainFragment = RecentFragment()
				val className = RecentFragment.TAG
				supportFragmentManager
						.beginTransaction()
						.replace(R.id.container, mainFragment, className)
						.commit()
				val request = object : com.karan.churi.PermissionManager.PermissionManager() {}
				request.checkAndRequestPermissions(this)
				if (isLoggedIn) this.presenter.syncHistory()
				if (AppSettings.shouldShowWhatsNew()) {
					ChangelogBottomSheetDialog().show(supportFragmentManager, "ChangelogBottomSheetDialog")
					AppSettings.markWhatsNewSeen()
				}
			}
			val tf = FontManager.typeface
			bottomNavigation.setDefaultTypeface(tf)
			bottomNavigation.setOnMenuItemClickListener(this.presenter)
			SiteApi.checkUpdate(false, false)
		}
	}
}
