/*
 * Runs the shared catalogue checks against the serial list screen. The base class gets the
 * activity, its recycler id, an integer, the serial pager class, three title lists in different
 * expected orders and a genre word. items() reads the shown rows from the presenter.
 */
package tech.fenmerix.jamp.ui.modules.serials

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.modules.favourites.CatalogueTesting
import tech.fenmerix.jamp.ui.modules.serial.SerialPagerActivity

@RunWith(RobolectricTestRunner::class)
class SerialsTest : CatalogueTesting<SerialsActivity>(SerialsActivity::class.java, R.id.serialsView, 1,
        SerialPagerActivity::class.java, listOf("Хранители маяка", "Код доступа", "Соседи"),
        listOf("Хранители маяка", "Соседи", "Код доступа"), listOf("Соседи"), "action") {

    /**
     * Limits the presenter's serials to the adapter's item count and pairs each title with its
     * url.
     */
    override fun items() = activity.presenter.serials.take(recycler().adapter!!.itemCount).map { it.title to it.url }
}
