/*
 * A single test walks one StateLayout through its states and checks which of the hint text and the
 * reload button are visible after each call. Showing progress hides both, and ending it shows
 * both. A positive item count hides the whole layout, while a zero count shows it with both parts,
 * even after showProgress. The empty state shows the hint without the button. The test ends by
 * checking the hint's text resource and that one tap reaches the reload listener once.
 */
package tech.fenmerix.jamp.ui.widgets

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.modules.main.MainFlow

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StateLayoutTest {

    @Test
    fun statesShowTheHintAndTheReloadButton() {
        val layout = StateLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ThemeLight))
        var reloads = 0
        layout.setOnReloadListener(View.OnClickListener { reloads++ })

        layout.showProgress()
        assertEquals(listOf(View.GONE, View.GONE), listOf(layout.emptyText.visibility, layout.reload.visibility))
        layout.hideProgress()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(layout.emptyText.visibility, layout.reload.visibility))

        layout.setItemCount(3)
        assertEquals(View.GONE, layout.visibility)
        layout.showProgress()
        layout.setItemCount(0)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(layout.visibility, layout.emptyText.visibility, layout.reload.visibility))

        layout.showEmptyState()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(layout.emptyText.visibility, layout.reload.visibility))

        layout.setEmptyText(R.string.no_films)
        assertEquals(layout.context.getString(R.string.no_films), layout.emptyText.text.toString())
        // The reload button must be visible again before the tap, since showEmptyState hid it;
        // hideProgress was shown above to bring it back.
        layout.hideProgress()
        MainFlow.tap(layout.reload)
        assertEquals(1, reloads)
    }
}
