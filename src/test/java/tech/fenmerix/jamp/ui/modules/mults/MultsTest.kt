package tech.fenmerix.jamp.ui.modules.mults

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.clipboard
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.menu
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.pick
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.row
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.toast
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.waitFor
import tech.fenmerix.jamp.ui.modules.mult.MultPagerActivity
import tech.fenmerix.jamp.ui.widgets.dialog.MessageDialogView
import tech.fenmerix.jamp.util.ArgKeys

@RunWith(RobolectricTestRunner::class)
class MultsTest {

    private lateinit var activity: MultsActivity

    private fun open(provider: Int) {
        ScreenTesting.prepare(provider)
        activity = ScreenTesting.open(MultsActivity::class.java, ScreenTesting.fromDrawer(R.id.multView))
        waitFor { titles().takeIf { it.isNotEmpty() } }
    }

    private fun titles() = (0 until activity.recycler.adapter!!.itemCount).map { activity.presenter.items[it].title }

    /** Sorts through the sort button's menu; a genre through the genre menu that follows. */
    private fun sort(id: String, genre: String? = null) {
        activity.sortButton.performClick()
        menu(activity.supportFragmentManager) { it.id == id }
        if (genre != null) menu(activity.supportFragmentManager) { it.extra == genre }
    }

    private fun browse(provider: Int, comedy: String) {
        open(provider)
        assertEquals(listOf("Робот Бип", "Лисёнок и луна", "Снежная сказка"), titles())
        sort("BY_RATING")
        waitFor { titles().takeIf { it == listOf("Лисёнок и луна", "Робот Бип", "Снежная сказка") } }
        sort("BY_GENRE", comedy)
        waitFor { titles().takeIf { it == listOf("Робот Бип") } }
    }

    @Test
    fun browsesSortsAndFiltersOnProviderZero() = browse(0, "comedy")

    @Test
    fun browsesSortsAndFiltersOnProviderOne() = browse(1, "3")

    @Test
    fun opensAddsToFavouritesAndCopies() {
        open(0)
        val url = activity.presenter.items[0].url
        row(activity.recycler, 0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MultPagerActivity::class.java.name, started.component!!.className)
        assertEquals(url, started.getStringExtra(ArgKeys.URL))

        pick(activity.recycler, 0, activity.supportFragmentManager, "addfav")
        waitFor { toast()?.takeIf { it.contains("Робот Бип") } }
        assertTrue(ScreenTesting.favourites(2).contains("Робот Бип"))
        pick(activity.recycler, 0, activity.supportFragmentManager, "copy")
        assertEquals(url, clipboard())
    }

    @Test
    fun anEmptyPageAndAFailedPage() {
        open(0)
        sort("BY_GENRE", "drama")
        waitFor { titles().takeIf { it.isEmpty() } }
        assertTrue(activity.stateLayout.isShown)
        sort("BY_GENRE", "horror")
        assertNotNull(waitFor { activity.supportFragmentManager.findFragmentByTag(MessageDialogView.TAG) })
    }
}
