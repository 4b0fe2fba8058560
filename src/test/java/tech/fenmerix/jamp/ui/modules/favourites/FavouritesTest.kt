/*
 * Tests the favourites pager's films and serials tabs against SiteStandIn's site. Each test adds
 * favourites by posting to the site directly, opens the screen through the drawer, and checks the
 * listing, tab counts, opening, copying, removal, refresh, paging and the signed-out case. setUp
 * calls ScreenTesting.prepare, which resets the site and signs in the demo account.
 */
package tech.fenmerix.jamp.ui.modules.favourites

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.clipboard
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.favourites
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.pick
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.row
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.site
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.toast
import tech.fenmerix.jamp.ui.modules.main.MainFlow.waitFor
import tech.fenmerix.jamp.ui.modules.favourites.films.FavouritesFilmsFragment
import tech.fenmerix.jamp.ui.modules.favourites.serials.FavouritesSerialsFragment
import tech.fenmerix.jamp.ui.modules.main.MainFlow
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.ThemeUtils

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    @Before
    fun setUp() = ScreenTesting.prepare()

    /**
     * Posts add_fav for provider 0. videoType 0 files the item under films and 1 under serials.
     * The link is a path on the site.
     */
    private fun add(title: String, path: String, videoType: Int = 0) = site("action" to "add_fav", "providerType" to 0,
            "videoType" to videoType, "item" to """{"title":"$title","url":"$path","caption":"","poster":""}""")

    /**
     * Opens the screen with the intent the drawer sends, so it gets the same extras as in the app.
     * Also returns the first films fragment found.
     */
    private fun open(): Pair<FavouritesPagerActivity, FavouritesFilmsFragment> {
        val activity = ScreenTesting.open(FavouritesPagerActivity::class.java, ScreenTesting.fromDrawer(R.id.favouritesView))
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<FavouritesFilmsFragment>().first()
    }

    /**
     * The tab text is the label followed by the count in parentheses, as in the assertions below.
     */
    private fun tab(activity: FavouritesPagerActivity, index: Int) = ThemeUtils.getTabTextView(activity.tabs, index).text.toString()

    @Test
    fun listsOpensCopiesRefreshesAndRemoves() {
        add("Тихая гавань", "/films/drama/101-tikhaya-gavan.html")
        add("Последний рейс", "/films/action/102-posledniy-reys.html")
        add("Соседи", "/series/comedy/203-sosedi.html", 1)
        val (activity, films) = open()
        // waitFor polls until the block returns a value that is not null. takeIf turns an unmet
        // condition into null, so the wait continues.
        waitFor { films.recycler.adapter!!.itemCount.takeIf { it == 2 } }
        waitFor { tab(activity, 1).takeIf { it == activity.getString(R.string.serials) + " (1)" } }
        assertEquals(activity.getString(R.string.films) + " (2)", tab(activity, 0))

        // Row 0 is the film added last, so the newest favourite is listed first. The started
        // intent carries the site host joined to the stored path.
        row(films.recycler, 0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FilmPagerActivity::class.java.name, started.component!!.className)
        assertEquals("http://localhost:18080/films/action/102-posledniy-reys.html", started.getStringExtra(ArgKeys.URL))

        pick(films.recycler, 0, films.childFragmentManager, "copy")
        assertEquals("http://localhost:18080/films/action/102-posledniy-reys.html", clipboard())

        // This item is kept so it can be removed a second time below.
        val removed = films.presenter.items[0]
        pick(films.recycler, 0, films.childFragmentManager, "removefav")
        waitFor { films.recycler.adapter!!.itemCount.takeIf { it == 1 } }
        assertEquals(activity.getString(R.string.films) + " (1)", tab(activity, 0))
        // Checks the site itself: its favourites answer no longer contains the removed path.
        assertFalse(favourites(0).contains("102-posledniy-reys"))

        // The site answers "error" for an item no longer in the favourites: the row stays
        films.presenter.removeFavourite(removed, 0)
        waitFor { toast()?.takeIf { it == "Нет в избранном" } }
        assertEquals(1, films.recycler.adapter!!.itemCount)

        add("Смешные деньги", "/films/comedy/103-smeshnye-dengi.html")
        // onRefresh loads the list again and picks up the film added after the screen opened.
        films.onRefresh()
        waitFor { films.recycler.adapter!!.itemCount.takeIf { it == 2 } }
    }

    @Test
    fun pagesUpToTheLastPage() {
        // The first page holds 30 items. onLoadMore(2, 30) returns true and appends the 31st item.
        // onLoadMore(3, 31) returns false because all 31 are shown.
        for (i in 1..31) add("Фильм $i", "/films/drama/$i-film.html")
        val (_, films) = open()
        waitFor { films.recycler.adapter!!.itemCount.takeIf { it == 30 } }
        assertTrue(films.loadMore.onLoadMore(2, 30))
        waitFor { films.recycler.adapter!!.itemCount.takeIf { it == 31 } }
        assertFalse(films.loadMore.onLoadMore(3, 31))
    }

    /** After a removal from page 1 the tab keeps the site's total, and the now empty page 2 leaves the rows shown. */
    @Test
    fun removalKeepsTheTotalAndAnEmptyLaterPageKeepsTheRows() {
        for (i in 1..31) add("Сериал $i", "/series/drama/$i-serial.html", 1)
        val activity = open().first
        val serials = activity.supportFragmentManager.fragments.filterIsInstance<FavouritesSerialsFragment>().first()
        waitFor { serials.recycler.adapter!!.itemCount.takeIf { it == 30 } }
        serials.presenter.removeFavourite(serials.presenter.getItems()[0], 0)
        waitFor { serials.recycler.adapter!!.itemCount.takeIf { it == 29 } }
        // 31 serials were added and one removed: 29 rows stay shown, and the tab shows the site's
        // total of 30.
        assertEquals(activity.getString(R.string.serials) + " (30)", tab(activity, 1))

        // Page 2 now comes back empty. onLoadMore still returns true, and MainFlow.settle lets
        // that load finish before the rows are counted.
        assertTrue(serials.getLoadMore().onLoadMore(2, 29))
        MainFlow.settle()
        assertEquals(29, serials.recycler.adapter!!.itemCount)
    }

    @Test
    fun signedOutUserHasAnEmptyList() {
        // Calling prepare again with signedIn false clears the token and logged user and sets
        // proceed-without-login. The screen therefore opens instead of going to sign-in, with a
        // count of (0) and the no_films empty state.
        ScreenTesting.prepare(signedIn = false)
        val (activity, films) = open()
        waitFor { tab(activity, 0).takeIf { it == activity.getString(R.string.films) + " (0)" } }
        assertEquals(0, films.recycler.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.no_films), films.stateLayout.emptyText.text.toString())
        assertTrue(films.stateLayout.isShown)
    }
}
