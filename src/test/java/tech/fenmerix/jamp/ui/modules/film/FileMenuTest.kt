/*
 * Opens the first film from the main screen without login and builds FilmPagerActivity from the
 * intent that row started. It then drives the context menu of the first file in the film's files
 * fragment. setUp keeps the row index that Steps.tapFirstFile returns, which viewed() uses to find
 * the viewed marker. The copy, download and play steps each tap the first file again before
 * picking an entry.
 */
package tech.fenmerix.jamp.ui.modules.film

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.sites.SiteStandIn
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.script.sha1
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting
import tech.fenmerix.jamp.ui.modules.film.files.FilmFilesFragment
import tech.fenmerix.jamp.ui.modules.main.MainFlow
import tech.fenmerix.jamp.util.SharedPrefs

/** The menu of a file of the first film on the main screen: copy, download, play in another app, mark viewed. */
@RunWith(RobolectricTestRunner::class)
class FileMenuTest {

    /**
     * The first file's link. The clipboard, the download request and the player intent must all
     * carry it.
     */
    private val url = "http://localhost:18084/files/d619be4fa67295f7/360p.mp4"
    private lateinit var page: FilmPagerActivity
    private lateinit var files: FilmFilesFragment
    private var row = 0

    @Before
    fun openTheFirstFilm() {
        SiteStandIn.start()
        val main = MainFlow.startMainWithoutLogin()
        MainFlow.row(MainFlow.films(main), 0).performClick()
        page = Robolectric.buildActivity(FilmPagerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        files = page.findFragment(FilmFilesFragment.TAG) as FilmFilesFragment
        row = Steps.tapFirstFile(files.recycler)
    }

    /**
     * Returns the visibility of the viewed marker in the row tapped during setUp.
     */
    private fun viewed() = Steps.row(files.recycler, row)!!.findViewById<View>(R.id.viewed)!!.visibility

    @Test
    fun copiesDownloadsAndPlaysInAnotherApp() {
        // With inf_player false, the play entry ends in a chooser intent, which is checked below.
        SharedPrefs.put("inf_player", false)
        Steps.pick(files, "copy")
        assertEquals(url, ScreenTesting.clipboard())

        Steps.tapFirstFile(files.recycler)
        Steps.pick(files, "download")
        val downloads = shadowOf(page.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // The shadow DownloadManager counts enqueued requests. Exactly one is expected, for the
        // file's link, saved under JamP with the film's title and .mp4.
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(url, request.uri.toString())
        assertTrue(request.destination.path!!.endsWith("/JamP/Весенний вальс.mp4"))

        Steps.tapFirstFile(files.recycler)
        Steps.pick(files, "play")
        // Goes through the started intents until a chooser appears, waiting because it may be
        // started asynchronously. The chooser's EXTRA_INTENT carries the file link as its data.
        val chooser = MainFlow.waitFor { generateSequence { shadowOf(page).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
        assertEquals(url, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString())
    }

    @Test
    fun marksTheFileViewedAndNot() {
        // The file's title and the film's link without its host, as the tree reads them back
        val token = ("360p" + "films/melodrama/106-spring-waltz.html").sha1()
        // The marker changes at once, but the history row is written later, so its presence is
        // waited for through Steps.waitFor.
        val stored = { DatabaseHolder.getDatabase().historyDao().findTokens(token).isNotEmpty() }
        assertEquals(View.GONE, viewed())

        // "more" opens a second menu that holds set and unset.
        Steps.pick(files, "more")
        Steps.pick(files, "set")
        assertEquals(View.VISIBLE, viewed())
        Steps.waitFor("the token stored") { stored() }

        Steps.tapFirstFile(files.recycler)
        Steps.pick(files, "more")
        Steps.pick(files, "unset")
        assertEquals(View.GONE, viewed())
        Steps.waitFor("the token removed") { !stored() }
    }
}
