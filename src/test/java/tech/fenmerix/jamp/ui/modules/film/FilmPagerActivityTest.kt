/*
 * Robolectric tests that drive the film page from start to player, against the local sites that
 * Steps.prepare starts before every test. Each test opens FilmPagerActivity through its own start
 * method, builds the intent that start recorded, and waits until the overview fragment shows a
 * title. After that it acts on the files and overview fragments through Steps. The playback tests
 * tap the first file, pick "play", run the player for a while and play again, to check the resume
 * position, the history and the viewed mark. Other tests cover trailer-only films, actor photo
 * lookups, a cached player script tail that is refused or cut short, a move without a poster, and
 * rows that survive recreation.
 */
package tech.fenmerix.jamp.ui.modules.film

import android.os.Looper
import android.view.View
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.Actor
import tech.fenmerix.jamp.data.dao.model.MultiVideoFile
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.storage.VideoJsStorage
import tech.fenmerix.jamp.ui.adapters.ActorsAdapter
import tech.fenmerix.jamp.ui.modules.film.files.FilmFilesFragment
import tech.fenmerix.jamp.ui.modules.film.overview.FilmOverviewFragment
import tech.fenmerix.jamp.ui.widgets.dialog.MessageDialogView
import tech.fenmerix.jamp.util.ArgKeys

@RunWith(RobolectricTestRunner::class)
class FilmPagerActivityTest {

    /**
     * Runs before every test, because each page request goes to the local sites and reads the
     * sign-in, player and position preferences that prepare sets.
     */
    @Before
    fun setUp() = Steps.prepare()

    /** Opens the film page the way the lists do and waits for its overview. */
    private fun open(url: String, provider: Int, name: String): FilmPagerActivity {
        val app = RuntimeEnvironment.getApplication()
        // Under Robolectric, start only records the intent on the application's shadow. A plain
        // View stands in for the shared-element source, so a caller needs no real list row.
        FilmPagerActivity.start(app, url, provider, 1, name, View(app))
        // nextStartedActivity consumes the recorded intent, so the next read in the same test sees
        // only activities started later.
        val intent = shadowOf(app).nextStartedActivity
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // are attached before findFragment is called.
        val page = Robolectric.buildActivity(FilmPagerActivity::class.java, intent).setup().get()
        val overview = page.findFragment(FilmOverviewFragment.getTag()) as FilmOverviewFragment
        // The title is filled only after the page request comes back from a background thread, so
        // the test polls the main looper until the title is non-empty.
        Steps.waitFor("the overview") { overview.title.text.isNotEmpty() }
        return page
    }

    /** Plays the first file twice: the second start resumes where the first stopped. */
    private fun playTwice(url: String, provider: Int) {
        // The same title is expected from all three providers, because each one serves the same
        // film under its own URL shape.
        val page = open(url, provider, "Тихая гавань")
        assertEquals("Тихая гавань", page.loadedFilm?.title)
        val files = page.findFragment(FilmFilesFragment.TAG) as FilmFilesFragment

        // The tapped row's position is kept so that its viewed mark can be checked after both
        // plays.
        val row = Steps.tapFirstFile(files.recycler)
        Steps.pick(files, "play")
        val first = Steps.startedPlayer(page)
        // The -1 default makes the check fail when the extra is missing; a first play must start
        // at 0.
        assertEquals(0L, first.getLongExtra(ArgKeys.POSITION, -1))
        // watch runs the player for 6 s and returns the position it stored when it closed,
        // somewhere above the 4000–5000 ms saved at the 5 s mark.
        val saved = Steps.watch(first, 6)

        Steps.tapFirstFile(files.recycler)
        Steps.pick(files, "play")
        val second = Steps.startedPlayer(page)
        // The same token and URL show that the second play resolves to the same file, so the saved
        // position belongs to that file.
        assertEquals(first.getStringExtra(ArgKeys.TOKEN), second.getStringExtra(ArgKeys.TOKEN))
        assertEquals(first.getStringExtra(ArgKeys.URL), second.getStringExtra(ArgKeys.URL))
        // The second player intent must carry exactly the position the first player stored on
        // closing.
        assertEquals(saved, second.getLongExtra(ArgKeys.POSITION, -1))
        // The played file is in the history and marked viewed
        Steps.waitFor("the history") { DatabaseHolder.getDatabase().historyDao().findTokens(first.getStringExtra(ArgKeys.TOKEN)!!).isNotEmpty() }
        // row lays the list out again, so the row is rebound and its viewed mark reflects the
        // history that was just written.
        assertEquals(View.VISIBLE, Steps.row(files.recycler, row)!!.findViewById<View>(R.id.viewed)!!.visibility)
    }

    /**
     * These three tests differ only in the provider index (0, 1, 2) and the URL shape that
     * provider serves; each provider answers on its own local port.
     */
    @Test
    fun filmOnTheFirstProviderIsPlayedAndResumed() =
            playTwice("http://localhost:18080/films/drama/101-the-quiet-harbor.html", 0)

    @Test
    fun filmOnTheSecondProviderIsPlayedAndResumed() =
            playTwice("http://localhost:18081/film/101-the-quiet-harbor", 1)

    @Test
    fun filmOnTheThirdProviderIsPlayedAndResumed() =
            playTwice("http://localhost:18082/movies/the-quiet-harbor", 2)

    @Test
    fun trailerIsOfferedAsTheOnlyFile() {
        // Film 106 on provider 1 has no files of its own, so the files list holds the trailer
        // alone.
        val page = open("http://localhost:18081/film/106-spring-waltz", 1, "Весенний вальс")
        val files = page.findFragment(FilmFilesFragment.TAG) as FilmFilesFragment
        Steps.tapFirstFile(files.recycler)
        Steps.pick(files, "play")
        // The trailer URL is on a port of its own, which shows that the player gets the trailer
        // link rather than a file from the provider.
        assertEquals("http://localhost:18084/watch?v=trailer-106", Steps.startedPlayer(page).getStringExtra(ArgKeys.URL))
    }

    @Test
    fun actorsGetTheirPhotos() {
        val page = open("http://localhost:18080/films/drama/101-the-quiet-harbor.html", 0, "Тихая гавань")
        val overview = page.findFragment(FilmOverviewFragment.getTag()) as FilmOverviewFragment
        // The adapter's items are read directly, because the cover is set on the Actor item once
        // the lookup returns.
        val actors = overview.authorsList.adapter as ActorsAdapter
        // A bound actor without a photo asks the site for it
        Steps.row(overview.authorsList, 0)
        // The lookup runs in the background and sets the cover on the item, so the test waits for
        // a non-null cover.
        Steps.waitFor("the photo") { actors.getItem(0).cover != null }
        assertEquals("http://localhost:18080/persons/1.png", actors.getItem(0).cover)
        // Laying the list out again rebinds row 0 with the new cover, and the cover view must then
        // be shown.
        assertEquals(View.VISIBLE, Steps.row(overview.authorsList, 0)!!.findViewById<View>(R.id.cover)!!.visibility)
    }

    @Test
    fun actorTheSiteRefusesKeepsThePage() {
        val page = open("http://localhost:18080/films/drama/101-the-quiet-harbor.html", 0, "Тихая гавань")
        val overview = page.findFragment(FilmOverviewFragment.getTag()) as FilmOverviewFragment
        val actors = overview.authorsList.adapter as ActorsAdapter
        // Person 4 does not act in film 101, so the site refuses the lookup
        actors.setItems(arrayListOf(Actor("http://localhost:18080/person/4/", "Ника Орлова", null, 4, 101)))
        val errors = ArrayList<Throwable>()
        // An Rx error that no subscriber handles would go to this handler; collecting it lets the
        // test show that the refusal never escapes the chain.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        // io work runs on the calling thread, so the lookup and its failure both finish inside the
        // try before the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            Steps.row(overview.authorsList, 0)
            // Runs whatever the failed lookup posted back to the main thread before the handlers
            // are reset.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            // The handlers are global to the process, so they are reset in finally to keep them
            // out of later tests even when binding throws.
            RxJavaPlugins.reset()
        }
        // No collected errors means the refused lookup was handled inside the chain and did not
        // crash the page.
        assertEquals(listOf<Throwable>(), errors)
        // The cover stays null because the site gave no photo for that person.
        assertNull(actors.getItem(0).cover)
    }

    /** Opens a film on the second provider with [tail] cached as the player script's tail (the file the app names after the script). */
    private fun openWithCachedTail(tail: String): FilmPagerActivity {
        // The tail has to be written before open, so that the page's first files request already
        // finds this cached copy.
        VideoJsStorage.writeVideoJs(tail, "video-balancer-3.js")
        return open("http://localhost:18081/film/101-the-quiet-harbor", 1, "Тихая гавань")
    }

    @Test
    fun staleScriptTailIsRefusedWithAnError() {
        // An older player's signature: the playlist request (/vs) is refused, and the refusal is shown as an error
        val page = openWithCachedTail("function signature(b) {\n  return b.video_token;\n}\n")
        // The refusal shows up as a MessageDialogView; the test waits for it by its tag.
        Steps.waitFor("the error") { page.supportFragmentManager.findFragmentByTag(MessageDialogView.TAG) != null }
        val files = page.findFragment(FilmFilesFragment.TAG) as FilmFilesFragment
        // A null adapter means no files list was ever shown.
        assertNull(files.recycler.adapter)
        // Nothing was started, so no player opened on the failed request.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun cutScriptTailFailsTheFilesRequestWithAnError() {
        // This tail ends in the middle of an expression, so it cannot be completed.
        val page = openWithCachedTail("function signature(b) {\n  var parts = [b.video_token")
        Steps.waitFor("the error") { page.supportFragmentManager.findFragmentByTag(MessageDialogView.TAG) != null }
        val dialog = page.supportFragmentManager.findFragmentByTag(MessageDialogView.TAG) as MessageDialogView
        // The dialog shows the generic error title and the network error message, the same as when
        // a files request fails.
        assertEquals(page.getString(R.string.error), dialog.title.text.toString())
        assertEquals(page.getString(R.string.network_error), dialog.message.text.toString())
        val files = page.findFragment(FilmFilesFragment.TAG) as FilmFilesFragment
        assertNull(files.recycler.adapter)
        assertNull(shadowOf(page).nextStartedActivity)
    }

    /**
     * Opening the page records a move. Showing the film again with no poster and no actors must
     * leave a move with the same title whose poster is stored as an empty string.
     */
    @Test
    fun filmWithoutPosterIsRecorded() {
        val page = open("http://localhost:18080/films/drama/101-the-quiet-harbor.html", 0, "Тихая гавань")
        val overview = page.findFragment(FilmOverviewFragment.getTag()) as FilmOverviewFragment
        // A film page that names no poster (and no actors, whose list is already filled)
        Steps.waitForMoveWithoutPoster("Тихая гавань") { overview.showFilm(page.loadedFilm!!.copy(poster = null, actors = arrayListOf())) }
    }

    @Test
    fun filesAreKeptWhenThePageIsRecreated() {
        val app = RuntimeEnvironment.getApplication()
        FilmPagerActivity.start(app, "http://localhost:18080/films/drama/101-the-quiet-harbor.html", 0, 1, "Тихая гавань", View(app))
        // The controller is kept, not the activity, because recreate is called on the controller
        // and the activity it returns changes after that.
        val controller = Robolectric.buildActivity(FilmPagerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The page is rebuilt from its saved state, as after a rotation
        Steps.recreatedWithRows(controller, { it.findFragment(FilmFilesFragment.TAG) as FilmFilesFragment }) { it.recycler }
    }
}
