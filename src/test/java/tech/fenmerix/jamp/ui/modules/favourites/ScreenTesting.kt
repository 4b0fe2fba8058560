/*
 * Helpers shared by the list screens' tests. ScreenTesting sets up the site and account, posts to
 * the site directly, opens screens with the drawer's intent, lays out recycler rows, drives
 * context menus, and reads the clipboard and toasts. CatalogueTesting builds on these helpers: one
 * set of tests runs on each screen given to its constructor. A test calls prepare first, then
 * opens a screen, then uses waitFor, because screens load their lists asynchronously.
 */
package tech.fenmerix.jamp.ui.modules.favourites

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.github.kittinunf.fuel.httpPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.sites.SiteStandIn
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.ContextMenus
import tech.fenmerix.jamp.ui.adapters.ContextMenusAdapter
import tech.fenmerix.jamp.data.dao.model.User
import tech.fenmerix.jamp.ui.modules.history.HistoryActivity
import tech.fenmerix.jamp.ui.widgets.dialog.ContextMenuDialogView
import tech.fenmerix.jamp.ui.widgets.dialog.MessageDialogView
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.clipboard
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.menu
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.pick
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.row
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.toast
import tech.fenmerix.jamp.ui.modules.main.MainFlow
import tech.fenmerix.jamp.ui.modules.main.MainFlow.waitFor
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.ThemeUtils
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.SharedPrefs

/** What the list screens' tests share: the site stand-in, the account, the drawer and waiting for loads. */
object ScreenTesting {

    /** The stand-in's demo account. */
    const val TOKEN = "d3m0a1b2c3d4e5f6"

    /**
     * start then reset puts the site back to its initial data for each test. The provider is saved
     * before any screen opens. The signed-out branch removes both stored keys and sets
     * proceed-without-login, so BaseActivity keeps the screen open instead of sending the user to
     * sign in.
     */
    fun prepare(provider: Int = 0, signedIn: Boolean = true) {
        SiteStandIn.start()
        SiteStandIn.reset()
        AppSettings.setProvider(provider)
        if (signedIn) {
            AppSettings.setToken(TOKEN)
            AppSettings.setLoggedUser(User(TOKEN, false))
        } else {
            SharedPrefs.remove("token")
            SharedPrefs.remove("logged_user")
            AppSettings.setProceedWithoutLogin(true)
        }
    }

    /** A request to the app's site, as the demo account. */
    fun site(vararg form: Pair<String, Any?>): String =
            (SiteStandIn.WEBSITE + "/jamp/").httpPost(form.toList() + ("token" to TOKEN)).responseString().third.get()

    /**
     * Fetches page 1 with a limit of 50 and returns the raw answer text, so tests can check it by
     * substring.
     */
    fun favourites(videoType: Int): String = site("action" to "get_fav", "page" to 1, "limit" to 50, "videoType" to videoType)

    /** MainFlow.waitFor, for the tests that reach it through here. */
    fun <T> waitFor(get: () -> T?): T = MainFlow.waitFor(get)

    /** The intent the drawer item sends, picked in the drawer of another screen. */
    fun fromDrawer(item: Int, host: Class<out Activity> = HistoryActivity::class.java): Intent {
        // Builds the host screen and performs the drawer item in its navigation menu. Then it
        // returns the intent the host would start, which the caller uses to build the target
        // screen.
        val host = Robolectric.buildActivity(host).setup().get()
        host.findViewById<NavigationView>(R.id.navigation)!!.menu.performIdentifierAction(item, 0)
        return shadowOf(host).nextStartedActivity
    }

    /**
     * visible() attaches the window, so views can report isShown as true.
     */
    fun <A : Activity> open(type: Class<A>, intent: Intent): A = Robolectric.buildActivity(type, intent).setup().visible().get()

    /** The row at [position], laid out. */
    fun row(recycler: RecyclerView, position: Int): View {
        // Measuring and laying out the recycler at exactly 1080 by 4000 pixels makes it bind the
        // rows that fit. A row outside that height has no holder, and the !! throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Long-presses a row, then picks the context menu entry [id]. */
    fun pick(recycler: RecyclerView, position: Int, fragments: FragmentManager, id: String) {
        row(recycler, position).performLongClick()
        menu(fragments) { it.id == id }
    }

    /** Taps the first entry that [matches] in the context menu shown. */
    fun menu(fragments: FragmentManager, matches: (ContextMenus.MenuItem) -> Boolean) {
        // Waits until the dialog tagged ContextMenuDialogView has a recycler with a matching
        // entry. Only then is indexOfFirst used, so it never returns -1 here. Idling the main
        // looper afterwards runs the picked entry's action.
        val entries = waitFor {
            (fragments.findFragmentByTag("ContextMenuDialogView") as ContextMenuDialogView?)?.recycler?.takeIf { items(it).any(matches) }
        }
        row(entries, items(entries).indexOfFirst(matches)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns an empty list while the menu's adapter is still unset, so the wait above simply
     * keeps polling.
     */
    private fun items(entries: RecyclerView) = (entries.adapter as ContextMenusAdapter?)
            ?.let { adapter -> (0 until adapter.itemCount).map { adapter.getItem(it) } }.orEmpty()

    /**
     * Reads the text of the first item of the primary clip. It throws if nothing has been copied.
     */
    fun clipboard(): String = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip!!.getItemAt(0).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}

/**
 * The serials and cartoons catalogues' tests (the same jobs on two screens, reached from the drawer): [byDate] and
 * [byRating] are the first page's titles on provider 0 and 1, [comedy] the titles of the comedy genre, [empty] a genre
 * with no items; a "horror" page fails on the sites.
 */
abstract class CatalogueTesting<A : AppCompatActivity>(private val type: Class<A>, private val drawerItem: Int,
        private val favouritesTab: Int, private val pager: Class<out Activity>, private val byDate: List<String>,
        private val byRating: List<String>, private val comedy: List<String>, private val empty: String) {

    /**
     * Set by open(provider). Every test calls open before touching it.
     */
    lateinit var activity: A

    /** The shown rows' titles and links. */
    abstract fun items(): List<Pair<String, String>>

    /**
     * Looked up from the activity on each call, so it always reflects the current screen.
     */
    fun recycler(): RecyclerView = activity.findViewById(R.id.recycler)

    private fun titles() = items().map { it.first }

    protected fun open(provider: Int) {
        ScreenTesting.prepare(provider)
        activity = ScreenTesting.open(type, ScreenTesting.fromDrawer(drawerItem))
        // Waits for the first non-empty title list, so callers compare against a loaded first
        // page.
        waitFor { titles().takeIf { it.isNotEmpty() } }
    }

    /** Sorts through the sort button's menu; a genre through the genre menu that follows. */
    private fun sort(id: String, genre: String? = null) {
        // Choosing BY_GENRE opens a second menu, whose entry is matched by its extra, not its id.
        activity.findViewById<View>(R.id.sortButton).performClick()
        menu(activity.supportFragmentManager) { it.id == id }
        if (genre != null) menu(activity.supportFragmentManager) { it.extra == genre }
    }

    /**
     * Each provider names the comedy genre by a different extra, so each test passes its own
     * value.
     */
    private fun browse(provider: Int, comedyGenre: String) {
        open(provider)
        assertEquals(byDate, titles())
        sort("BY_RATING")
        // The list reloads asynchronously, so the test waits until the titles match instead of
        // asserting right away.
        waitFor { titles().takeIf { it == byRating } }
        sort("BY_GENRE", comedyGenre)
        waitFor { titles().takeIf { it == comedy } }
    }

    @Test
    fun browsesSortsAndFiltersOnProviderZero() = browse(0, "comedy")

    @Test
    fun browsesSortsAndFiltersOnProviderOne() = browse(1, "3")

    /** Opens the first row, adds it to the favourites (where it opens the same link and is removed), copies its link. */
    @Test
    fun opensAddsToFavouritesAndCopies() {
        open(0)
        val (title, url) = items()[0]
        row(recycler(), 0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(pager.name, started.component!!.className)
        assertEquals(url, started.getStringExtra(ArgKeys.URL))

        // Adding shows a toast that contains the row's title. The favourites screen then lists the
        // item in the tab at favouritesTab.
        pick(recycler(), 0, activity.supportFragmentManager, "addfav")
        waitFor { toast()?.takeIf { it.contains(title) } }
        val favourites = ScreenTesting.open(FavouritesPagerActivity::class.java, ScreenTesting.fromDrawer(R.id.favouritesView))
        // Selects the tab. The wait then takes the fragment at the same index in the fragment
        // list, and only once its recycler shows exactly one row.
        favourites.pager.currentItem = favouritesTab
        val tab = waitFor { favourites.supportFragmentManager.fragments.getOrNull(favouritesTab)
                ?.takeIf { it.view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.itemCount == 1 } }
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recycler)
        row(list, 0).performClick()
        assertEquals(url, shadowOf(favourites).nextStartedActivity.getStringExtra(ArgKeys.URL))
        assertTrue(ThemeUtils.getTabTextView(favourites.tabs, favouritesTab).text.endsWith("(1)"))
        pick(list, 0, tab.childFragmentManager, "removefav")
        // After removal, the tab count goes to (0) and the list is empty.
        waitFor { ThemeUtils.getTabTextView(favourites.tabs, favouritesTab).text.takeIf { it.endsWith("(0)") } }
        assertEquals(0, list.adapter!!.itemCount)

        // Back on the catalogue screen, copy puts the row's link in the clipboard.
        pick(recycler(), 0, activity.supportFragmentManager, "copy")
        assertEquals(url, clipboard())
    }

    @Test
    fun anEmptyPageAndAFailedPage() {
        open(0)
        // A genre with no items shows the state layout. The failing horror page then shows a
        // dialog tagged MessageDialogView.TAG.
        sort("BY_GENRE", empty)
        waitFor { titles().takeIf { it.isEmpty() } }
        assertTrue(activity.findViewById<View>(R.id.stateLayout).isShown)
        sort("BY_GENRE", "horror")
        assertNotNull(waitFor { activity.supportFragmentManager.findFragmentByTag(MessageDialogView.TAG) })
    }
}
