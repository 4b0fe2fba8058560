/*
 * Robolectric tests of the search screen, reached through the main screen's search menu item. The
 * search screen hosts one result fragment per provider, and each fragment is looked up by its
 * type. search() types a query and clicks search. Every wait wraps its condition in takeIf, so the
 * lambda yields null until the condition holds. The waited-for value is then handed back, as the
 * saved queries and the adapter are below. The tests cover the tab counts and paging, saving and
 * replaying a query, opening, favouriting and copying a result, the three-character minimum, empty
 * results and an error toast.
 */
package tech.fenmerix.jamp.ui.modules.search

import android.os.Looper
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.AutoCompleteTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.storage.DatabaseHolder
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.clipboard
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.pick
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.row
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.toast
import tech.fenmerix.jamp.ui.modules.main.MainFlow.waitFor
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.modules.main.MainActivity
import tech.fenmerix.jamp.ui.modules.search.hdrezka.SearchHdrezkaFragment
import tech.fenmerix.jamp.ui.modules.search.ofx.SearchOfxFragment
import tech.fenmerix.jamp.ui.modules.search.zona.SearchZonaFragment
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.ThemeUtils

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private lateinit var activity: SearchActivity
    /**
     * Each getter searches the fragments again on every access, so it follows the activity after
     * that activity is reassigned. first() throws if no fragment of that type is attached.
     */
    private val hdrezka get() = activity.supportFragmentManager.fragments.filterIsInstance<SearchHdrezkaFragment>().first()
    private val ofx get() = activity.supportFragmentManager.fragments.filterIsInstance<SearchOfxFragment>().first()
    private val zona get() = activity.supportFragmentManager.fragments.filterIsInstance<SearchZonaFragment>().first()

    /** Opens the search from the main screen's search action. */
    @Before
    fun setUp() {
        ScreenTesting.prepare()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(shadowOf(main).clickMenuItem(R.id.search))
        activity = ScreenTesting.open(SearchActivity::class.java, shadowOf(main).nextStartedActivity)
        // setUp waits until at least three fragments are attached before any provider getter is
        // used.
        waitFor { activity.supportFragmentManager.fragments.size.takeIf { it >= 3 } }
    }

    /**
     * Re-read on each access, so it refers to the current activity's field after the screen is
     * reopened.
     */
    private val field get() = activity.findViewById<AutoCompleteTextView>(R.id.searchEditText)!!

    private fun search(query: String) {
        field.setText(query)
        activity.findViewById<View>(R.id.search)!!.performClick()
        // ButterKnife takes further clicks only once the main looper has run its re-enabling post.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the text of the tab at that index, for example "Zona (6)".
     */
    private fun tab(index: Int) = ThemeUtils.getTabTextView(activity.findViewById<TabLayout>(R.id.tabs)!!, index).text.toString()

    /**
     * Blocks on the stored queries list.
     */
    private fun saved() = DatabaseHolder.getDatabase().searchDao().observeQueries().blockingGet()

    @Test
    fun searchesTheThreeProvidersPagesAndSavesTheQuery() {
        search("the")
        // Four results a page fill no screen, so each list asks for its second (last) page at once.
        waitFor { listOf(hdrezka.recycler, ofx.recycler, zona.recycler).takeIf { l -> l.all { it.adapter!!.itemCount == 6 } } }
        // Zona reports its total; the other two estimate it as the page's results times the pages.
        assertEquals(listOf("HDRezka (4)", "OFX (4)", "Zona (6)"), (0..2).map { tab(it) })
        // Once both pages are loaded, a further load request returns false.
        assertFalse(hdrezka.loadMore.onLoadMore(3, 6))

        // The query is stored once, exactly as typed.
        assertEquals(listOf("the"), waitFor { saved().takeIf { it.isNotEmpty() } })
        // Reopens the search screen with the same intent. The field and provider getters now
        // resolve against this new screen.
        activity = ScreenTesting.open(SearchActivity::class.java, activity.intent)
        // The new screen offers the saved query; picking it searches again.
        field.setText(waitFor { field.adapter.takeIf { it.count == 1 } }.getItem(0) as String)
        // Null parent and view with position 0 stand in for a pick from the dropdown. The listener
        // must work without those arguments.
        field.onItemClickListener.onItemClick(null, null, 0, 0)
        // Picking the saved query searches again and refills the first list to six rows.
        waitFor { hdrezka.recycler.adapter!!.itemCount.takeIf { it == 6 } }
    }

    @Test
    fun opensAnItemAddsItToFavouritesAndCopiesItsLink() {
        search("гавань")
        waitFor { hdrezka.recycler.adapter!!.itemCount.takeIf { it == 1 } }
        // The url is kept so that both the started intent and the clipboard can be compared with
        // it.
        val url = hdrezka.presenter.items[0].url

        row(hdrezka.recycler, 0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FilmPagerActivity::class.java.name, started.component!!.className)
        assertEquals(url, started.getStringExtra(ArgKeys.URL))

        // Chooses the "addfav" entry from the menu of the first row, shown through the fragment's
        // child fragment manager. The check then waits for a toast naming the title and for the
        // first favourites list to contain it.
        pick(hdrezka.recycler, 0, hdrezka.childFragmentManager, "addfav")
        waitFor { toast()?.takeIf { it.contains("Тихая гавань") } }
        assertTrue(ScreenTesting.favourites(0).contains("Тихая гавань"))

        // The "copy" entry must put exactly the item's url on the clipboard.
        pick(hdrezka.recycler, 0, hdrezka.childFragmentManager, "copy")
        assertEquals(url, clipboard())

        // Zona's result goes to the favourites with its title and its provider-2 link
        waitFor { zona.recycler.adapter!!.itemCount.takeIf { it == 1 } }
        pick(zona.recycler, 0, zona.childFragmentManager, "addfav")
        // Matches the title, then any characters other than a closing brace, then the relative url
        // with providerType 2 directly after it. All three must therefore sit in one JSON object,
        // not spread across two entries.
        val zonaEntry = Regex("\"title\":\"Тихая гавань\"[^}]*\"url\":\"/movies/the-quiet-harbor\",\"providerType\":2")
        waitFor { ScreenTesting.favourites(0).takeIf { zonaEntry.containsMatchIn(it) } }
    }

    @Test
    fun rejectsQueriesShorterThanThreeCharacters() {
        // Two characters is below the minimum. The field shows the error, no query is saved and
        // the first provider's presenter gets no items.
        search("ab")
        assertEquals(activity.getString(R.string.minimum_three_chars), field.error.toString())
        assertTrue(saved().isEmpty())
        assertEquals(0, hdrezka.presenter.items.size)
    }

    @Test
    fun showsNoResults() {
        search("zzzz")
        // Every one of the three tabs must end with a zero count.
        for (i in 0..2) waitFor { tab(i).takeIf { it.endsWith("(0)") } }
        assertTrue(hdrezka.stateLayout.isShown)
        assertEquals(0, zona.recycler.adapter!!.itemCount)
    }

    @Test
    fun providerOneRedirectingToItsRootIsAnError() {
        // Calls the OFX presenter's onItem directly with 1 and a blank string, with no search
        // typed. An "Error" toast must appear and the list must stay empty.
        ofx.presenter.onItem(1, " ")
        waitFor { toast()?.takeIf { it == "Error" } }
        assertEquals(0, ofx.recycler.adapter!!.itemCount)
    }
}
