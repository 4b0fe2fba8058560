/*
 * Robolectric tests drive the cartoon pager screen from start to finish. Each test starts the
 * screen through its own start helper and builds the intent that helper fired into a live
 * activity. It then waits for the overview fragment to show the title and works on the files
 * fragment, checking what is recorded, marked or launched. Steps.prepare runs before every test.
 * The tests pass provider 0 for the single cartoon page and provider 1 for the page with episodes,
 * where a quality must be picked before play.
 */
package tech.fenmerix.jamp.ui.modules.mult

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.Mult
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.ui.modules.film.Steps
import tech.fenmerix.jamp.ui.modules.mult.files.MultFilesFragment
import tech.fenmerix.jamp.ui.modules.mult.overview.MultOverviewFragment
import tech.fenmerix.jamp.util.ArgKeys

@RunWith(RobolectricTestRunner::class)
class MultPagerActivityTest {

    @Before
    fun setUp() = Steps.prepare()

    /**
     * Starts the screen the way the app does, then pops the intent that start fired from the
     * shadow application's queue. It builds that intent through setup, so the activity is created,
     * started and resumed. It returns only once the overview title has text and that text equals
     * the given name, so callers always get a loaded page.
     */
    private fun open(url: String, provider: Int, name: String): MultPagerActivity {
        val app = RuntimeEnvironment.getApplication()
        MultPagerActivity.start(app, url, provider, 1, name, View(app))
        val page = Robolectric.buildActivity(MultPagerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val overview = page.findFragment(MultOverviewFragment.TAG) as MultOverviewFragment
        Steps.waitFor("the overview") { overview.title.text.isNotEmpty() }
        assertEquals(name, overview.title.text.toString())
        return page
    }

    @Test
    fun cartoonIsRecordedAndPlayed() {
        // Opening a cartoon must add a move with its title, and playing its first file must mark
        // that row as viewed.
        val page = open("http://localhost:18080/cartoons/kids/301-fox-cub-and-the-moon.html", 0, "Лисёнок и луна")
        // The visit is recorded in the history of moves
        Steps.waitFor("the move") {
            // Reads the first page of stored moves and blocks on it. The lambda is re-run until
            // some move carries this title.
            DatabaseHolder.getDatabase().moveDao().getPage(0).blockingGet().any { it.title == "Лисёнок и луна" }
        }
        val files = page.findFragment(MultFilesFragment.TAG) as MultFilesFragment
        // The returned row index is kept so that the same row can be found again after playback.
        val row = Steps.tapFirstFile(files.recycler)
        Steps.pick(files, "play")
        val player = Steps.startedPlayer(page)
        assertEquals("Лисёнок и луна", player.getStringExtra(ArgKeys.TITLE))
        // The viewed marker on the tapped row must be visible once play has started. The `!!`
        // turns a missing row or view into a failure here.
        assertEquals(View.VISIBLE, Steps.row(files.recycler, row)!!.findViewById<View>(R.id.viewed)!!.visibility)
    }

    @Test
    fun cartoonEpisodeIsPlayed() {
        // The provider 1 page needs a quality chosen before play.
        val page = open("http://localhost:18081/multserial/302-beep-the-robot", 1, "Робот Бип")
        val files = page.findFragment(MultFilesFragment.TAG) as MultFilesFragment
        Steps.tapFirstFile(files.recycler)
        Steps.pick(files, "quality")
        Steps.pick(files, "play")
        val player = Steps.startedPlayer(page)
        // The player title must be the cartoon's name followed by a space and an opening
        // parenthesis. The actual title is passed as the message, so a failure shows what was
        // sent.
        assertTrue(player.getStringExtra(ArgKeys.TITLE), player.getStringExtra(ArgKeys.TITLE)!!.startsWith("Робот Бип ("))
    }

    @Test
    fun seasonsAreListedOnceWhenTheFilesViewIsRebuilt() {
        val page = open("http://localhost:18081/multserial/302-beep-the-robot", 1, "Робот Бип")
        val files = page.findFragment(MultFilesFragment.TAG) as MultFilesFragment
        // The pair holds the recycler rows before and after the files fragment builds a new view.
        // Equal values mean the seasons were not appended a second time.
        val (before, after) = Steps.rowsBeforeAndAfterANewView(page, files) { files.recycler }
        assertEquals(before, after)
    }

    @Test
    fun restoredSeasonsStopTheSpinnerOnAPull() {
        val app = RuntimeEnvironment.getApplication()
        MultPagerActivity.start(app, "http://localhost:18081/multserial/302-beep-the-robot", 1, 1, "Робот Бип", View(app))
        // The controller is kept, not just its activity, so that the screen can be recreated from
        // its saved state.
        val controller = Robolectric.buildActivity(MultPagerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The page is rebuilt from its saved state, as after a rotation
        val files = Steps.recreatedWithRows(controller, { it.findFragment(MultFilesFragment.TAG) as MultFilesFragment }) { it.recycler }
        // A pull shows the spinner and calls the layout's listener
        files.refresh.isRefreshing = true
        // SwipeRefreshLayout keeps its listener in the private field mListener and has no getter
        // for it, so reflection reads it. Calling onRefresh directly stands in for a pull gesture.
        // If the listener is null the call is skipped, the spinner stays on and the assertion
        // fails.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(files.refresh) as SwipeRefreshLayout.OnRefreshListener?)?.onRefresh()
        // The restored files fragment must switch the spinner off itself.
        assertFalse(files.refresh.isRefreshing)
    }

    @Test
    fun cartoonWithoutPosterIsRecorded() {
        val page = open("http://localhost:18080/cartoons/kids/301-fox-cub-and-the-moon.html", 0, "Лисёнок и луна")
        val overview = page.findFragment(MultOverviewFragment.TAG) as MultOverviewFragment
        // Reads the cartoon held in the overview's private mult field, so that a copy without a
        // poster can be shown again.
        val loaded = MultOverviewFragment::class.java.getDeclaredField("mult").apply { isAccessible = true }.get(overview) as Mult
        // A cartoon page that names no poster
        Steps.waitForMoveWithoutPoster("Лисёнок и луна") { overview.showMult(loaded.copy(poster = null)) }
    }
}
