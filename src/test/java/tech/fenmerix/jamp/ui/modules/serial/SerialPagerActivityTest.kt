/*
 * Robolectric tests for the serial pager screen. open() starts it through its start helper, builds
 * the fired intent, waits for the overview to load and moves the pager to the files page with a
 * tab click. The tests then tap the first file and check the quality menu and the intent that
 * starts the player. Further tests check that the season rows are not doubled when the files view
 * is rebuilt, that a serial shown with no poster is still recorded, and that the episode rows
 * survive the screen being rebuilt.
 */
package tech.fenmerix.jamp.ui.modules.serial

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.ui.modules.film.Steps
import tech.fenmerix.jamp.ui.modules.serial.files.SerialFilesFragment
import tech.fenmerix.jamp.ui.modules.serial.overview.SerialOverviewFragment
import tech.fenmerix.jamp.util.ArgKeys

@RunWith(RobolectricTestRunner::class)
class SerialPagerActivityTest {

    @Before
    fun setUp() = Steps.prepare()

    /**
     * Checks the title against the activity's current serial, not only the overview text. The
     * second child of the tab strip is the files tab. Idling the looper lets the click's page
     * change land before the pager is expected on page 1.
     */
    private fun open(url: String, provider: Int): SerialPagerActivity {
        val app = RuntimeEnvironment.getApplication()
        SerialPagerActivity.start(app, url, provider, 1, "Хранители маяка", View(app))
        val page = Robolectric.buildActivity(SerialPagerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val overview = page.getFragment(SerialOverviewFragment.TAG) as SerialOverviewFragment
        Steps.waitFor("the overview") { overview.title.text.isNotEmpty() }
        assertEquals("Хранители маяка", page.getCurrentSerial()?.title)
        // A tap on the Files tab, as the user reaches the files
        (page.tabs.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, page.pager.currentItem)
        return page
    }

    /** An episode: its qualities are offered, the chosen one is played under the episode's name. */
    private fun playEpisode(url: String, provider: Int) {
        val page = open(url, provider)
        val files = page.getFragment(SerialFilesFragment.tag) as SerialFilesFragment
        Steps.tapFirstFile(files.recycler)
        // Each quality item's title is the label shown, and its extra is the url the player is
        // given.
        val qualities = Steps.items(Steps.menu(files, "quality"))
        assertEquals(listOf("360p", "480p", "720p"), qualities.map { it.title })
        // Index 1 picks the second quality, "480p". The player's URL extra must equal that item's
        // extra.
        Steps.pick(files, "quality", 1)
        Steps.pick(files, "play")
        val player = Steps.startedPlayer(page)
        assertEquals(qualities[1].extra, player.getStringExtra(ArgKeys.URL))
        assertTrue(player.getStringExtra(ArgKeys.TITLE), player.getStringExtra(ArgKeys.TITLE)!!.startsWith("Хранители маяка ("))
    }

    @Test
    fun episodeOnTheFirstProviderIsPlayedInTheChosenQuality() =
            playEpisode("http://localhost:18080/series/drama/201-lighthouse-keepers.html", 0)

    @Test
    fun episodeOnTheThirdProviderIsPlayed() {
        // The third provider is passed as 2 and needs no quality pick. The played url only has to
        // begin with the given prefix.
        val page = open("http://localhost:18082/tvseries/lighthouse-keepers", 2)
        val files = page.getFragment(SerialFilesFragment.tag) as SerialFilesFragment
        Steps.tapFirstFile(files.recycler)
        Steps.pick(files, "play")
        assertTrue(Steps.startedPlayer(page).getStringExtra(ArgKeys.URL)!!.startsWith("http://localhost:18084/"))
    }

    @Test
    fun seasonsAreListedOnceWhenTheFilesViewIsRebuilt() {
        val page = open("http://localhost:18080/series/drama/201-lighthouse-keepers.html", 0)
        val files = page.getFragment(SerialFilesFragment.tag) as SerialFilesFragment
        // Equal row counts before and after a new files view mean the seasons were not added
        // twice.
        val (before, after) = Steps.rowsBeforeAndAfterANewView(page, files) { files.recycler }
        assertEquals(before, after)
    }

    @Test
    fun serialWithoutPosterIsRecorded() {
        val page = open("http://localhost:18080/series/drama/201-lighthouse-keepers.html", 0)
        val overview = page.getFragment(SerialOverviewFragment.TAG) as SerialOverviewFragment
        // A serial page that names no poster (and no actors, whose list is already filled)
        Steps.waitForMoveWithoutPoster("Хранители маяка") { overview.showSerial(page.getCurrentSerial()!!.copy(poster = null, actors = arrayListOf())) }
    }

    @Test
    fun episodesAreKeptWhenThePageIsRecreated() {
        val app = RuntimeEnvironment.getApplication()
        SerialPagerActivity.start(app, "http://localhost:18080/series/drama/201-lighthouse-keepers.html", 0, 1, "Хранители маяка", View(app))
        // The controller is kept so that the activity can be recreated from its saved state.
        val controller = Robolectric.buildActivity(SerialPagerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The page is rebuilt from its saved state, as after a rotation
        val files = Steps.recreatedWithRows(controller, { it.getFragment(SerialFilesFragment.tag) as SerialFilesFragment }) { it.recycler }
        // An episode of the restored list still offers its qualities
        Steps.tapFirstFile(files.recycler)
        // After the restore, the first episode still offers the same three qualities, in the same
        // order.
        assertEquals(listOf("360p", "480p", "720p"), Steps.items(Steps.menu(files, "quality")).map { it.title })
    }
}
