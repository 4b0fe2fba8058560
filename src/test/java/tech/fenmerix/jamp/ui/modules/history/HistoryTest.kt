/*
 * Tests the history screen, which lists the stored moves. save inserts rows straight into the
 * moves table, and open reaches the screen from the favourites screen's drawer through
 * ScreenTesting, then waits for rows. The tests then tap rows, pick actions from context menus,
 * clear the list, page through it and act while signed out. They check the started intents,
 * toasts, the clipboard and the database. MainFlow.waitFor polls the main looper until its lambda
 * gives a non-null value.
 */
package tech.fenmerix.jamp.ui.modules.history

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.db.response.Move
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.ui.modules.favourites.FavouritesPagerActivity
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.clipboard
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.pick
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.row
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.toast
import tech.fenmerix.jamp.ui.modules.main.MainFlow.waitFor
import tech.fenmerix.jamp.ui.modules.serial.SerialPagerActivity
import tech.fenmerix.jamp.util.ArgKeys

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    @Before
    fun setUp() = ScreenTesting.prepare()

    /**
     * A getter, so every use asks DatabaseHolder for the current database.
     */
    private val moves get() = DatabaseHolder.getDatabase().moveDao()

    /**
     * Only the number, the video type and the URL vary between rows; save(2, 1) gives a row that
     * the tap test expects to open as a serial.
     */
    private fun save(n: Int, videoType: Int = 0) =
            moves.insert(Move(null, "token$n", "Title $n", "", "http://localhost:18080/series/drama/$n-x.html", "", 0, videoType))

    private fun open(): HistoryActivity {
        val activity = ScreenTesting.open(HistoryActivity::class.java,
                ScreenTesting.fromDrawer(R.id.historyView, FavouritesPagerActivity::class.java))
        // takeIf gives null until rows appear, which keeps waitFor polling.
        waitFor { activity.recycler.adapter!!.itemCount.takeIf { it > 0 } }
        return activity
    }

    @Test
    fun listsOpensAddsToFavouritesCopiesAndRemoves() {
        save(1)
        save(2, 1)
        val activity = open()
        // The row inserted last comes first, so Title 2 is ahead of Title 1.
        assertEquals(listOf("Title 2", "Title 1"), activity.presenter.moves.map { it.title })

        // Row 0 is Title 2, which has video type 1, so the tap must start SerialPagerActivity with
        // its URL.
        row(activity.recycler, 0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SerialPagerActivity::class.java.name, started.component!!.className)
        assertEquals("http://localhost:18080/series/drama/2-x.html", started.getStringExtra(ArgKeys.URL))

        pick(activity.recycler, 0, activity.supportFragmentManager, "addfav")
        // Adding runs in the background; the toast that names the title shows that it finished.
        waitFor { toast()?.takeIf { it.contains("Title 2") } }
        assertTrue(ScreenTesting.favourites(1).contains("Title 2"))

        pick(activity.recycler, 0, activity.supportFragmentManager, "copy")
        assertEquals("http://localhost:18080/series/drama/2-x.html", clipboard())

        // Row 1 is Title 1. The list shrinks right away, while the database delete is awaited on
        // the next line.
        pick(activity.recycler, 1, activity.supportFragmentManager, "remove")
        assertEquals(1, activity.recycler.adapter!!.itemCount)
        waitFor { moves.count().takeIf { it == 1 } }
    }

    @Test
    fun clearsEverythingFromTheMenu() {
        save(1)
        val activity = open()
        // clickMenuItem returns true when the screen handled the item; clearing also closes the
        // screen.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.clear))
        assertTrue(activity.isFinishing)
        waitFor { moves.count().takeIf { it == 0 } }
    }

    @Test
    fun pagesUpToTheLastPage() {
        // 31 rows give a full first page of 30 and a second page holding one row.
        for (i in 1..31) save(i)
        val activity = open()
        assertEquals(30, activity.recycler.adapter!!.itemCount)
        // Asking for page 2 with 30 rows loaded is accepted and brings in the 31st row.
        assertTrue(activity.getLoadMore().onLoadMore(2, 30))
        waitFor { activity.recycler.adapter!!.itemCount.takeIf { it == 31 } }
        // With all 31 rows in, asking for page 3 is refused, so paging stops.
        assertFalse(activity.getLoadMore().onLoadMore(3, 31))
    }

    @Test
    fun signedOutUserCannotAddToFavouritesAndAnEmptyListShowsTheHint() {
        // Calling prepare again overrides the signed-in default that setUp applied.
        ScreenTesting.prepare(signedIn = false)
        save(1)
        val activity = open()
        pick(activity.recycler, 0, activity.supportFragmentManager, "addfav")
        assertEquals(activity.getString(R.string.unauthorized_user), toast())

        // With the table emptied and the screen refreshed, the empty list has to show the state
        // layout with the no-history text.
        moves.clear()
        activity.onRefresh()
        waitFor { activity.recycler.adapter!!.itemCount.takeIf { it == 0 } }
        assertTrue(activity.stateLayout.isShown)
        assertEquals(activity.getString(R.string.no_history), activity.stateLayout.emptyText.text.toString())
    }
}
