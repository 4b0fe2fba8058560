/*
 * Runs the shared catalogue checks against the cartoon list screen. The base class is given the
 * activity, its recycler id, an integer, the pager class that items open, three title lists in
 * different expected orders and a genre word. items() lets those checks read what the list shows.
 * One extra test covers a cartoon whose item opens the film pager instead of the cartoon pager.
 */
package tech.fenmerix.jamp.ui.modules.mults

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.modules.favourites.CatalogueTesting
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting
import tech.fenmerix.jamp.ui.modules.favourites.ScreenTesting.row
import tech.fenmerix.jamp.ui.modules.film.FilmPagerActivity
import tech.fenmerix.jamp.ui.modules.film.Steps
import tech.fenmerix.jamp.ui.modules.film.files.FilmFilesFragment
import tech.fenmerix.jamp.ui.modules.mult.MultPagerActivity

@RunWith(RobolectricTestRunner::class)
class MultsTest : CatalogueTesting<MultsActivity>(MultsActivity::class.java, R.id.multView, 2,
        MultPagerActivity::class.java, listOf("Робот Бип", "Лисёнок и луна", "Снежная сказка"),
        listOf("Лисёнок и луна", "Робот Бип", "Снежная сказка"), listOf("Робот Бип"), "drama") {

    /**
     * Takes only as many presenter items as the adapter currently shows, as title and url pairs.
     * Items the presenter holds beyond the shown rows are therefore left out.
     */
    override fun items() = activity.presenter.items.take(recycler().adapter!!.itemCount).map { it.title to it.url }

    /** A cartoon without seasons opens in the film pager, with its files. */
    @Test
    fun opensASingleCartoonInTheFilmPager() {
        open(0)
        // The row is found by its title, so the check holds whatever order the list is in.
        row(recycler(), items().indexOfFirst { it.first == "Снежная сказка" }).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FilmPagerActivity::class.java.name, intent.component!!.className)
        val page = ScreenTesting.open(FilmPagerActivity::class.java, intent)
        // Tapping the first file shows that the film pager loaded files for this cartoon.
        Steps.tapFirstFile((page.findFragment(FilmFilesFragment.TAG) as FilmFilesFragment).recycler)
    }
}
