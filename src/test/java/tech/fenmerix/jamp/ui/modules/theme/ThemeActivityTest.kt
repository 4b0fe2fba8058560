/*
 * Each case stores a mode and a colour, builds a fresh ThemeActivity through Robolectric, and
 * compares its resolved colours and pager page with those expected. Dark opens on page 1, and
 * light or an unknown mode on page 0. An unknown colour keeps its mode with LightBlue, and an
 * unknown mode gives plain ThemeLight.
 */
package tech.fenmerix.jamp.ui.modules.theme

import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.SharedPrefs

/** A screen takes the stored theme mode and colour; the theme screen opens on the stored mode's page. */
@RunWith(RobolectricTestRunner::class)
class ThemeActivityTest {

    @Before
    fun setUp() {
        AppSettings.setProceedWithoutLogin(true)
    }

    private fun assertTheme(mode: String, colour: String, style: Int, page: Int) {
        SharedPrefs.put("appTheme", mode)
        SharedPrefs.put("appColor", colour)
        val activity = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        val attrs = intArrayOf(R.attr.colorPrimary, android.R.attr.colorBackground)
        // The expected style is applied over the activity so that both sides resolve to colour
        // values; an attribute missing on both sides reads the default 0 on each and still passes.
        val expected = ContextThemeWrapper(activity, style).obtainStyledAttributes(attrs)
        val actual = activity.obtainStyledAttributes(attrs)
        for (i in attrs.indices) assertEquals("$mode $colour", expected.getColor(i, 0), actual.getColor(i, 0))
        assertEquals(page, activity.pager.currentItem)
    }

    @Test
    fun lightMode() = assertTheme("light", "Red", R.style.ThemeLight_Red, 0)

    @Test
    fun darkMode() = assertTheme("dark", "Teal", R.style.ThemeDark_Teal, 1)

    @Test
    fun unknownColourIsLightBlue() = assertTheme("dark", "Mauve", R.style.ThemeDark_LightBlue, 1)

    @Test
    fun unknownModeIsLight() = assertTheme("sepia", "Blue", R.style.ThemeLight, 0)
}
