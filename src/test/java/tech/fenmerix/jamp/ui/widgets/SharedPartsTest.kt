/*
 * Robolectric tests of shared UI pieces, each built in a light-themed wrapper around a plain
 * Application, so none of the app's own application startup runs. SliderView must show its dialog
 * again on a second call, with one dot per slide. ThemeUtils.dpToPx must scale by screen density.
 * A Spinner given a SpinnerAdapter must count its items and render a drop-down row as a TextView
 * holding that item's text.
 */
package tech.fenmerix.jamp.ui.widgets

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.mitadex.android.data.dao.model.SliderModel
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.adapters.SpinnerAdapter
import tech.fenmerix.jamp.util.ThemeUtils

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedPartsTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ThemeLight)

    @Test
    fun sliderShowsASecondTime() {
        val slider = SliderView(context)
        val slides = arrayListOf(SliderModel("", "one"), SliderModel("", "two"))
        slider.show(slides, 0)
        slider.show(slides, 1)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Two slides must give exactly two dots after both show calls.
        assertEquals(2, dialog.findViewById<LinearLayout>(R.id.SliderDots).childCount)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dpToPxScalesByDensity() {
        // The xhdpi qualifier sets density 2.0, so 16 dp gives 16 × 2 = 32 px.
        assertEquals(32, ThemeUtils.dpToPx(context, 16))
    }

    @Test
    fun spinnerShowsTheAdapterItems() {
        val spinner = Spinner(context)
        spinner.adapter = SpinnerAdapter(context, listOf("first", "second"))

        assertEquals(2, spinner.count)
        assertEquals("second", (spinner.adapter.getDropDownView(1, null, spinner) as TextView).text.toString())
    }
}
