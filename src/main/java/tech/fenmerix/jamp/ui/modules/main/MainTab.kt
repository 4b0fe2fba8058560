/*
 * The contract between MainActivity and MainPresenter. The order of Kind fixes the bottom-bar
 * indices, and MainEvents is the bar's selection listener.
 */
package tech.fenmerix.jamp.ui.modules.main

import it.sephiroth.android.library.bottomnavigation.BottomNavigation

import tech.fenmerix.jamp.ui.base.contract.BaseContract

interface MainTab {
	enum class Kind {
		RECENT,
		POPULAR,
		NEWS
	}

	interface MainView : BaseContract.View {
		fun showNavType(pNavType: Kind)

		fun onSyncFinished()

		fun onScrollTop(position: Int)
	}

	interface MainEvents : BottomNavigation.OnMenuItemSelectionListener
}
