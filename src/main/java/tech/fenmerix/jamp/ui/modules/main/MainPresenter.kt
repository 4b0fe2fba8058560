package tech.fenmerix.jamp.ui.modules.main

import a.a.d.e
import a.a.d.f
import a.a.j

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.github.kittinunf.fuel.a.n
import com.github.kittinunf.fuel.a.p

import java.util.concurrent.Callable

import net.grandcentrix.thirtyinch.ViewAction

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.deserializer.HistoryGetResponse
import tech.fenmerix.jamp.data.dao.deserializer.ViewsGetResponse
import tech.fenmerix.jamp.util.ApkInstaller
import tech.fenmerix.jamp.util.DarkModeChecker
import tech.fenmerix.jamp.provider.db.DatabaseProvider
import tech.fenmerix.jamp.provider.manager.DataManager
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.modules.main.news.NewFragment
import tech.fenmerix.jamp.ui.modules.main.popular.PopularFragment
import tech.fenmerix.jamp.ui.modules.main.recent.RecentFragment

class MainPresenter : BasePresenter<MainTab.MainView>(), MainTab.MainEvents {

	override fun a(oldPosition: Int, newPosition: Int, pNeedAnimate: Boolean) {
		// The position indexes Kind.values() directly; any position past the last kind throws.
		view?.showNavType(MainTab.Kind.values()[newPosition])
	}

	override fun b(oldPosition: Int, newPosition: Int, pNeedAnimate: Boolean) {
		// sendToView queues the action until a view is attached, so a reselect that arrives while
		// detached is not lost.
		sendToView(SelectTabAction(newPosition))
	}

	fun showFragment(pFragmentManager: FragmentManager, pNavType: MainTab.Kind) {
		// May be null when nothing is visible; the safe calls on it below then do nothing.
		val currFrag = ApkInstaller.getVisibleFragment(pFragmentManager)
		// Reuse depends on each TAG equalling the class's simple name, which addFragment uses as
		// the tag. A null lookup means the tab was never opened.
		val recentFragment = DarkModeChecker.findFragmentByTag(pFragmentManager, RecentFragment.TAG) as? RecentFragment
		val popularFragment = DarkModeChecker.findFragmentByTag(pFragmentManager, PopularFragment.TAG) as? PopularFragment
		val newsFragment = DarkModeChecker.findFragmentByTag(pFragmentManager, NewFragment.TAG) as? NewFragment
		when (pNavType) {
			MainTab.Kind.RECENT ->
				if (recentFragment == null) addFragment(pFragmentManager, RecentFragment(), currFrag)
				else replaceFragment(pFragmentManager, recentFragment, currFrag)
			MainTab.Kind.POPULAR ->
				if (popularFragment == null) addFragment(pFragmentManager, PopularFragment(), currFrag)
				else replaceFragment(pFragmentManager, popularFragment, currFrag)
			MainTab.Kind.NEWS ->
				if (newsFragment == null) addFragment(pFragmentManager, NewFragment(), currFrag)
				else replaceFragment(pFragmentManager, newsFragment, currFrag)
		}
	}

	private fun replaceFragment(pFm: FragmentManager, pFragment: Fragment, pCurrFrag: Fragment?) {
		pCurrFrag?.c(true)
		pFm.beginTransaction().b(pCurrFrag).c(pFragment).c()
		pFragment.c(false)
	}

	private fun addFragment(pFm: FragmentManager, pFragment: Fragment, currFrag: Fragment?) {
		currFrag?.c(true)
		pFm.beginTransaction()
				.b(currFrag)
				.a(R.id.container, pFragment, pFragment.javaClass.simpleName)
				.c()
		pFragment.c(false)
	}

	// uploads the local history, then pulls the remote one
	fun syncHistory() {
		j.a(HistoryExportLoader)
				.a(e<Triple<n, p, com.github.kittinunf.a.a_2<String, com.github.kittinunf.fuel.a.j>>> { loadHistory() })
				.b(e<Throwable> { view?.getSettingType() })
				.b(a.a.g.a_2.a())
				.a(a.a.a.b.a_2.a())
				.a()
	}

	// uploads the local views, then pulls the remote ones
	private fun syncViews() {
		j.a(ViewsExportLoader)
				.a(e<Triple<n, p, com.github.kittinunf.a.a_2<String, com.github.kittinunf.fuel.a.j>>> { loadViews() })
				.b(e<Throwable> { view?.getSettingType() })
				.b(a.a.g.a_2.a())
				.a(a.a.a.b.a_2.a())
				.a()
	}

	private fun loadHistory() {
		val observable = DataManager.getHistory()
				.a(HistoryExtractor)
				.b()
		makeRestCall(observable, e<HistoryGetResponse> {
			// An empty response writes nothing, but the views sync still starts.
			if (it.items.isNotEmpty()) j.a(HistorySaveTask(it))
					.b(a.a.g.a_2.a())
					.a(a.a.a.b.a_2.a())
					.a()
			syncViews()
		}, cancelable = true)
	}

	private fun loadViews() {
		val observable = DataManager.getViews()
				.a(ViewsExtractor)
				.b()
		makeRestCall(observable, e<ViewsGetResponse> {
			// Called both here on success and from the export error handler.
			view?.getSettingType()
			if (it.items.isNotEmpty()) j.a(ViewsSaveTask(it))
					.b(a.a.g.a_2.a())
					.a(a.a.a.b.a_2.a())
					.a()
		}, cancelable = true)
	}

	private object HistoryExportLoader : Callable<Triple<n, p, com.github.kittinunf.a.a_2<String, com.github.kittinunf.fuel.a.j>>> {
		override fun call(): Triple<n, p, com.github.kittinunf.a.a_2<String, com.github.kittinunf.fuel.a.j>> = exportHistory()

		/**
		 * Serializes the whole history table in one request; the body grows with the table.
		 */
		private fun exportHistory(): Triple<n, p, com.github.kittinunf.a.a_2<String, com.github.kittinunf.fuel.a.j>> =
			DataManager.gson.toJson(DatabaseProvider.database.historyDao().getAll())
					.let { DataManager.postHistory(it) }
	}

	private object HistoryExtractor : f<Any, HistoryGetResponse> {
		/**
		 * Assumes upstream emits this result type; anything else throws ClassCastException.
		 */
		@Suppress("UNCHECKED_CAST")
		override fun a(t: Any): HistoryGetResponse = unwrapHistory(t as com.github.kittinunf.a.a_2<HistoryGetResponse, com.github.kittinunf.fuel.a.j>)

		private fun unwrapHistory(it: com.github.kittinunf.a.a_2<HistoryGetResponse, com.github.kittinunf.fuel.a.j>): HistoryGetResponse = it.c()

	}
	private class HistorySaveTask(private val value: HistoryGetResponse) : Callable<Unit> {
		override fun call() {
			return saveHistory()
		}

		private fun saveHistory() {
			DatabaseProvider.database.historyDao().insertAll(value.items)
		}
	}

	private object ViewsExportLoader : Callable<Triple<n, p, com.github.kittinunf.a.a_2<String, com.github.kittinunf.fuel.a.j>>> {
		override fun call(): Triple<n, p, com.github.kittinunf.a.a_2<String, com.github.kittinunf.fuel.a.j>> = exportViews()

		private fun exportViews(): Triple<n, p, com.github.kittinunf.a.a_2<String, com.github.kittinunf.fuel.a.j>> =
			DataManager.gson.toJson(DatabaseProvider.database.viewsDao().getAll())
					.let { DataManager.postViews(it) }
	}

	private object ViewsExtractor : f<Any, ViewsGetResponse> {
		@Suppress("UNCHECKED_CAST")
		override fun a(t: Any): ViewsGetResponse = unwrapViews(t as com.github.kittinunf.a.a_2<ViewsGetResponse, com.github.kittinunf.fuel.a.j>)

		private fun unwrapViews(it: com.github.kittinunf.a.a_2<ViewsGetResponse, com.github.kittinunf.fuel.a.j>): ViewsGetResponse = it.c()

	}
	private class ViewsSaveTask(private val value: ViewsGetResponse) : Callable<Unit> {
		override fun call() {
			return saveViews()
		}

		private fun saveViews() {
			DatabaseProvider.database.viewsDao().insertAll(value.items)
		}
	}

	/**
	 * The value is the tab position from the bar, passed on unchanged to onScrollTop.
	 */
	private class SelectTabAction(private val value: Int) : ViewAction<MainTab.MainView> {
		override fun call(pView: MainTab.MainView) {
			pView.onScrollTop(value)
		}
	}
}
