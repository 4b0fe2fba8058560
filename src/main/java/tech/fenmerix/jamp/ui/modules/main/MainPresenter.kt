/*
 * Drives the main screen. A bottom-bar selection becomes a showNavType call on the view. Switching
 * tabs hides the visible fragment and shows the chosen tab's fragment, adding it on first use, so
 * each tab's fragment lives on once created. syncHistory starts a chain in which each step starts
 * the next: history upload, history download, views upload, views download. Network and database
 * work runs on io threads, and results are observed on the main thread. A failed upload ends the
 * chain with onSyncFinished. Small nested objects wrap the exports, the response unwrapping and
 * the inserts as Rx Callables and Functions.
 */
package tech.fenmerix.jamp.ui.modules.main

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

import java.util.concurrent.Callable

import net.grandcentrix.thirtyinch.ViewAction

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.deserializer.HistoryGetResponse
import tech.fenmerix.jamp.data.dao.deserializer.ViewsGetResponse
import tech.fenmerix.jamp.util.ActivityHelper
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.base.presenter.BasePresenter
import tech.fenmerix.jamp.ui.modules.main.news.NewFragment
import tech.fenmerix.jamp.ui.modules.main.popular.PopularFragment
import tech.fenmerix.jamp.ui.modules.main.recent.RecentFragment

class MainPresenter : BasePresenter<MainTab.MainView>(), MainTab.MainEvents {

	override fun onMenuItemSelect(oldPosition: Int, newPosition: Int, pNeedAnimate: Boolean) {
		// newPosition is used as a Kind ordinal, so index 2 gives NEWS; an index above 2 is out of
		// range for values().
		view?.showNavType(MainTab.Kind.values()[newPosition])
	}

	override fun onMenuItemReselect(oldPosition: Int, newPosition: Int, pNeedAnimate: Boolean) {
		// A reselection does not switch fragments; it only sends the index to the view's
		// onScrollTop.
		sendToView(SelectTabAction(newPosition))
	}

	fun showFragment(pFragmentManager: FragmentManager, pNavType: MainTab.Kind) {
		val currFrag = ActivityHelper.findVisibleFragment(pFragmentManager)
		val recentFragment = pFragmentManager.findFragmentByTag(RecentFragment.TAG) as? RecentFragment
		val popularFragment = pFragmentManager.findFragmentByTag(PopularFragment.TAG) as? PopularFragment
		// addFragment tags new fragments with their class's simple name, so these lookups find a
		// fragment only when its tag constant equals that name.
		val newsFragment = pFragmentManager.findFragmentByTag(NewFragment.tag) as? NewFragment
		// A tab visited before gets its existing fragment shown; a first visit adds a new
		// instance.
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
		// A visible fragment must already exist, such as the RecentFragment placed by
		// restoreState, because of the !! below. onHiddenChanged is called by hand so both
		// fragments learn of the switch immediately, before the asynchronous commit runs.
		pCurrFrag?.onHiddenChanged(true)
		pFm.beginTransaction().hide(pCurrFrag!!).show(pFragment).commit()
		pFragment.onHiddenChanged(false)
	}

	private fun addFragment(pFm: FragmentManager, pFragment: Fragment, currFrag: Fragment?) {
		currFrag?.onHiddenChanged(true)
		pFm.beginTransaction()
				.hide(currFrag!!)
				.add(R.id.container, pFragment, pFragment.javaClass.simpleName)
				.commit()
		pFragment.onHiddenChanged(false)
	}

	// uploads the local history, then pulls the remote one
	fun syncHistory() {
		// The upload's response is not inspected: any success starts the download.
		Single.fromCallable(HistoryExportLoader)
				.doOnSuccess(Consumer<Triple<Request, Response, Result<String, FuelError>>> { loadHistory() })
				.doOnError(Consumer<Throwable> { view?.onSyncFinished() })
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe()
	}

	// uploads the local views, then pulls the remote ones
	private fun syncViews() {
		Single.fromCallable(ViewsExportLoader)
				.doOnSuccess(Consumer<Triple<Request, Response, Result<String, FuelError>>> { loadViews() })
				.doOnError(Consumer<Throwable> { view?.onSyncFinished() })
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe()
	}

	private fun loadHistory() {
		val observable = SiteApi.loadHistory()
				.map(HistoryExtractor)
				.toObservable()
		// With silent = true, errors are not shown to the user. The save runs in its own Single
		// that nothing watches, and syncViews starts without waiting for that save to finish.
		makeRestCall(observable, Consumer<HistoryGetResponse> {
			if (it.items.isNotEmpty()) Single.fromCallable(HistorySaveTask(it))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe()
			syncViews()
		}, silent = true)
	}

	private fun loadViews() {
		val observable = SiteApi.loadViews()
				.map(ViewsExtractor)
				.toObservable()
		makeRestCall(observable, Consumer<ViewsGetResponse> {
			// The view hears the sync is finished before the downloaded views are written to the
			// database.
			view?.onSyncFinished()
			if (it.items.isNotEmpty()) Single.fromCallable(ViewsSaveTask(it))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe()
		}, silent = true)
	}

	/**
	 * Serializes every history row to JSON with SiteApi.gson and sends it through setHistory. The
	 * call returns Fuel's request, response and result triple.
	 */
	private object HistoryExportLoader : Callable<Triple<Request, Response, Result<String, FuelError>>> {
		override fun call(): Triple<Request, Response, Result<String, FuelError>> = exportHistory()

		private fun exportHistory(): Triple<Request, Response, Result<String, FuelError>> =
			SiteApi.gson.toJson(DatabaseHolder.getDatabase().historyDao().getAll())
					.let { SiteApi.setHistory(it) }
	}

	private object HistoryExtractor : Function<Any, HistoryGetResponse> {
		@Suppress("UNCHECKED_CAST")
		override fun apply(t: Any): HistoryGetResponse = unwrapHistory(t as Result<HistoryGetResponse, FuelError>)

		private fun unwrapHistory(it: Result<HistoryGetResponse, FuelError>): HistoryGetResponse = it.get()

	}
	/**
	 * Writes every downloaded history item in one insertAll call when run on an io thread.
	 */
	private class HistorySaveTask(private val value: HistoryGetResponse) : Callable<Unit> {
		override fun call() {
			return saveHistory()
		}

		private fun saveHistory() {
			DatabaseHolder.getDatabase().historyDao().insertAll(value.items)
		}
	}

	/**
	 * Serializes every views row to JSON and uploads it through setViews, in the same way as the
	 * history export.
	 */
	private object ViewsExportLoader : Callable<Triple<Request, Response, Result<String, FuelError>>> {
		override fun call(): Triple<Request, Response, Result<String, FuelError>> = exportViews()

		private fun exportViews(): Triple<Request, Response, Result<String, FuelError>> =
			SiteApi.gson.toJson(DatabaseHolder.getDatabase().viewsDao().getAll())
					.let { SiteApi.setViews(it) }
	}

	private object ViewsExtractor : Function<Any, ViewsGetResponse> {
		@Suppress("UNCHECKED_CAST")
		override fun apply(t: Any): ViewsGetResponse = unwrapViews(t as Result<ViewsGetResponse, FuelError>)

		private fun unwrapViews(it: Result<ViewsGetResponse, FuelError>): ViewsGetResponse = it.get()

	}
	private class ViewsSaveTask(private val value: ViewsGetResponse) : Callable<Unit> {
		override fun call() {
			return saveViews()
		}

		private fun saveViews() {
			DatabaseHolder.getDatabase().viewsDao().insertAll(value.items)
		}
	}

	/**
	 * Carries the reselected bar index to the view's onScrollTop.
	 */
	private class SelectTabAction(private val value: Int) : ViewAction<MainTab.MainView> {
		override fun call(pView: MainTab.MainView) {
			pView.onScrollTop(value)
		}
	}
}
