/*
 * Tests the main screen's three bottom-bar tabs against the local sites: browsing and paging
 * through every tab, genre filtering and refresh, tap and long-press actions, load errors with
 * reload, the changelog, and language restarts. Most tests get there through
 * MainFlow.startMainWithoutLogin; the signed-in ones sign in first. MainFlow's films, items, tab
 * and scrollDown wait for rows and read the visible tab's list. The expected lists often come
 * straight from SiteApi calls, so the screen is compared with what the site returns.
 */
package tech.fenmerix.jamp.ui.modules.main

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.sites.SiteStandIn
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.modules.main.MainFlow.films
import tech.fenmerix.jamp.ui.modules.main.MainFlow.items
import tech.fenmerix.jamp.ui.modules.main.MainFlow.scrollDown
import tech.fenmerix.jamp.ui.modules.main.MainFlow.tab
import tech.fenmerix.jamp.ui.widgets.dialog.MessageDialogView
import tech.fenmerix.jamp.ui.widgets.dialog.ProgressDialogFragment
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.SharedPrefs

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun startSites() = SiteStandIn.start()

    /**
     * Recent, Popular and New from the bottom bar, every page (6 films make two pages of 4), from the [site]; one tab
     * shows at a time.
     */
    private fun browseTheThreeTabs(site: String, newCount: Int, main: MainActivity = MainFlow.startMainWithoutLogin()) {
        // The bar's children are the three tab buttons in order: Recent, Popular, New.
        val bar = main.findViewById<android.view.ViewGroup>(R.id.bottomNavigation)!!
        // Recent and Popular have 6 films and New has newCount. Tab 0 is already selected at
        // start, so it is not clicked.
        val tabs = listOf(6, 6, newCount).mapIndexed { index, count ->
            if (index > 0) bar.getChildAt(index).performClick()
            MainFlow.settle()
            // Exactly one non-dialog fragment is visible, and it is the current tab.
            assertEquals(listOf(tab(main)), main.supportFragmentManager.fragments.filter { it.isVisible && it !is DialogFragment })
            // The first page holds at most 4 films. With 6 films, the test waits for 4, scrolls
            // and then waits for 6; with 3 films it waits for 3, and the scroll loads nothing
            // more.
            scrollDown(films(main, Math.min(count, 4)))
            films(main, count)
            MainFlow.settle()
            val urls = items(films(main)).map { it.url }
            // Distinct URLs equal to the total show that joining the pages added no duplicates.
            assertEquals(count, urls.distinct().size)
            assertEquals(count, urls.size)
            assertTrue(urls.all { it.startsWith(site) })
            urls
        }
        // Recent and Popular must give different lists.
        assertNotEquals(tabs[0], tabs[1])
    }

    /** Signed in, the history and views sync runs in the background: no progress dialog stays. */
    @Test
    fun browsesRecentPopularAndNewOnProvider0SignedIn() {
        val login = MainFlow.startLogin()
        MainFlow.signIn(login, "demo", "demo123")
        val main = MainFlow.startMain(login)
        MainFlow.settle()
        browseTheThreeTabs(SiteStandIn.PROVIDER_0, 3, main)
        // No progress dialog remains after the background sync.
        assertNull(main.supportFragmentManager.findFragmentByTag(ProgressDialogFragment.getTag()))
    }

    @Test
    fun firstStartShowsTheChangelogOnce() {
        val login = MainFlow.startLogin()
        login.findViewById<View>(R.id.proceedWithoutLogin)!!.performClick()
        // The changelog is left open, so the test can check that a first start shows it.
        val main = MainFlow.startMain(login, closeChangelog = false)
        assertTrue(main.supportFragmentManager.findFragmentByTag("ChangelogBottomSheetDialog")!!.isVisible)
        // A second MainActivity built directly must not show the changelog again.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(next.supportFragmentManager.findFragmentByTag("ChangelogBottomSheetDialog"))
    }

    @Test
    fun browsesRecentPopularAndNewOnProvider1() {
        // The provider is set before the screen starts, so every list is loaded from provider 1.
        AppSettings.setProvider(1)
        browseTheThreeTabs(SiteStandIn.PROVIDER_1, 5)
    }

    @Test
    fun genreFilterAndRefresh() {
        val main = MainFlow.startMainWithoutLogin()
        films(main, 6)
        val recent = tab(main)
        // The expected list is read from the site directly: page 1 of the latest films in the
        // drama genre.
        val drama = SiteApi.loadFilms(1, "last", "drama").blockingGet().get().films.items.map { it.url }

        recent.view!!.findViewById<View>(R.id.sortButton)!!.performClick()
        MainFlow.choose(recent, main.getString(R.string.sortByGenre))
        MainFlow.choose(recent, "Драмы")
        // Picking the genre reloads the list; the test waits until it equals the drama list.
        MainFlow.waitFor { items(films(main)).takeIf { l -> l.map { it.url } == drama } }

        // The sort button's label ends with the chosen genre.
        assertTrue(recent.view!!.findViewById<TextView>(R.id.sortButton)!!.text.endsWith("Драмы"))
        // Neither scrolling nor refreshing may drop the genre filter, so the list stays the drama
        // list.
        scrollDown(films(main))
        (recent as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        MainFlow.settle()
        assertEquals(drama, items(films(main)).map { it.url })
    }

    @Test
    fun tapOpensTheFilmAndLongPressCopiesItsLink() {
        val main = MainFlow.startMainWithoutLogin()
        val bar = main.findViewById<android.view.ViewGroup>(R.id.bottomNavigation)!!
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        for (index in 0..2) {
            bar.getChildAt(index).performClick()
            // Waits until the tab has at least 2 films, so that row 1 exists.
            val list = films(main, 2)
            val film = items(list)[1]

            MainFlow.row(list, 1).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(FilmPagerActivity::class.java.name, intent.component!!.className)
            // The film's URL must be in one of the intent's extras; the key is not checked.
            assertTrue(intent.extras!!.keySet().any { intent.extras!!.get(it) == film.url })

            MainFlow.row(list, 1).performLongClick()
            MainFlow.choose(tab(main), main.getString(R.string.file_copyurl))
            // The copy action puts the film's full URL on the clipboard.
            assertEquals(film.url, clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
    }

    @Test
    fun longPressAddsToFavourites() {
        val login = MainFlow.startLogin()
        MainFlow.signIn(login, "demo", "demo123")
        val main = MainFlow.startMain(login)
        val list = films(main, 4)
        val film = items(list)[2]

        MainFlow.row(list, 2).performLongClick()
        MainFlow.choose(tab(main), main.getString(R.string.add_fav))

        // Favourites come back with URLs relative to provider 0, so that provider's name is put in
        // front before comparing with the list item's URL.
        MainFlow.waitFor { SiteApi.loadFavorites(1, 0, 30).blockingGet().get().items.items.takeIf { f -> f.any { AppSettings.getProviderName(0) + it.url == film.url } } }
    }

    @Test
    fun failingPageLoadShowsAnErrorAndReloads() {
        // Points provider 0 at an address where the page request fails, which brings up the error
        // dialog.
        SharedPrefs.put("provider_0", "http://localhost:1")
        val main = MainFlow.startMainWithoutLogin()

        val dialog = MainFlow.waitFor { main.supportFragmentManager.findFragmentByTag(MessageDialogView.TAG) }
        // The failed load leaves the list empty.
        assertEquals(0, tab(main).view!!.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycler)!!.adapter!!.itemCount)
        assertTrue(dialog.isAdded)

        SharedPrefs.put("provider_0", SiteStandIn.PROVIDER_0)
        // Reload is a ButterKnife click, so MainFlow.tap is used to make sure the tap is not
        // swallowed by the debouncer.
        MainFlow.tap(tab(main).view!!.findViewById<View>(R.id.reload)!!)
        films(main, 4)
    }

    /** A start that says the language changed rebuilds the screen once, not over and over. */
    @Test
    fun languageChangeRecreatesOnce() {
        // Skips the sign-in redirect, so the intent goes straight to the main screen.
        AppSettings.setProceedWithoutLogin(true)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
                .putExtra(ArgKeys.LANG_CHANGED, true)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        MainFlow.settle()
        // The screen clears the language extra when it handles it, so the recreated screen does
        // not recreate again.
        assertFalse(main.intent.getBooleanExtra(ArgKeys.LANG_CHANGED, false))
    }

    @Test
    fun pagingStopsAtTheLastPage() {
        val main = MainFlow.startMainWithoutLogin()
        val first = SiteApi.loadFilms(1, "last", "").blockingGet().get().films
        val last = SiteApi.loadFilms(first.last, "last", "").blockingGet().get().films
        // Every page before the last is full. For example, 4 films per page and last = 2 with 2
        // films on it give (2 − 1) × 4 + 2 = 6.
        val total = (first.last - 1) * first.items.size + last.items.size

        // One scroll more than there are pages shows that scrolling past the last page loads
        // nothing.
        repeat(first.last + 1) { scrollDown(films(main)); MainFlow.settle() }

        assertEquals(total, films(main).adapter!!.itemCount)
    }
}
