/*
 * Robolectric tests of the settings screens. Each test opens the settings list and clicks a row by
 * adapter position. It then follows what that row produces, whether a started activity, a request
 * for a result or a bottom sheet dialog, into the next screen. Choices are checked as persisted
 * through AppSettings and SharedPrefs, and a newly built screen is checked to reflect them. The
 * tall qualifier gives enough height for all five rows to be laid out, which clicking by position
 * depends on.
 */
package tech.fenmerix.jamp.ui.modules.settings

import android.app.Activity
import android.content.Intent
import android.support.v7.preference.EditTextPreference
import android.support.v7.preference.SwitchPreferenceCompat
import android.support.v7.app.AlertDialog
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.RadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.modules.settings.category.SettingsCategoryActivity
import tech.fenmerix.jamp.ui.modules.settings.category.SettingsCategoryFragment
import tech.fenmerix.jamp.ui.modules.theme.ThemeActivity
import tech.fenmerix.jamp.ui.widgets.dialog.LanguageBottomSheetDialog
import tech.fenmerix.jamp.ui.widgets.dialog.ProviderBottomSheetDialog
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ArgKeys
import tech.fenmerix.jamp.util.SharedPrefs

/** The settings jobs, each from the intent the drawer sends. Rows: theme, language, customization, provider, editor. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class SettingsActivityTest {

    @Before
    fun setUp() {
        AppSettings.setProceedWithoutLogin(true)
    }

    /**
     * Each call builds a new activity from an explicit intent. Tests therefore call it again to
     * see a theme or language applied after a change.
     */
    private fun openSettings(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)).setup().get()

    private fun clickRow(activity: SettingsActivity, position: Int) {
        // A view holder exists only for rows that are laid out, so `!!` fails for a row off
        // screen. Idling runs any work the click posted.
        activity.recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Clicks a row that must start the category activity, builds that intent and returns the
     * fragment registered under the category fragment's tag.
     */
    private fun openCategory(row: Int): SettingsCategoryFragment {
        val settings = openSettings()
        clickRow(settings, row)
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(SettingsCategoryActivity::class.java.name, intent.component!!.className)
        val category = Robolectric.buildActivity(SettingsCategoryActivity::class.java, intent).setup().get()
        return category.supportFragmentManager.findFragmentByTag(SettingsCategoryFragment.getTag()) as SettingsCategoryFragment
    }

    @Test
    fun themeChosenReturnsToSettingsAndTheScreensFollowIt() {
        val settings = openSettings()
        clickRow(settings, 0)
        // The theme row starts its screen for a result, so the request is taken from the
        // started-for-result queue.
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(ThemeActivity::class.java.name, request.intent.component!!.className)

        val controller = Robolectric.buildActivity(ThemeActivity::class.java, request.intent)
        // The calling activity is set before setup so that the theme screen has a caller to hand
        // its result to.
        shadowOf(controller.get()).setCallingActivity(settings.componentName)
        val theme = controller.setup().get()
        // Picks the theme page whose THEME_STYLE argument is ThemeDark.
        val dark = theme.supportFragmentManager.fragments
                .first { it.arguments?.getInt(ArgKeys.THEME_STYLE) == R.style.ThemeDark }
        dark.view!!.findViewById<View>(R.id.apply)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("dark", SharedPrefs.getString("appTheme"))
        assertEquals(Activity.RESULT_OK, shadowOf(theme).resultCode)

        // Hands the theme result back to settings. Settings must then finish with RESULT_OK as
        // well.
        shadowOf(settings).receiveResult(request.intent, shadowOf(theme).resultCode, null)
        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        // A fresh settings screen's background colour must equal the colour ThemeDark_LightBlue
        // resolves. The 0 passed is only the fallback for an unresolved attribute.
        val background = intArrayOf(android.R.attr.colorBackground)
        assertEquals(ContextThemeWrapper(settings, R.style.ThemeDark_LightBlue).obtainStyledAttributes(background).getColor(0, 0),
                openSettings().obtainStyledAttributes(background).getColor(0, 0))
    }

    @Test
    fun customizationOptionsAreSavedAndTheColourChosen() {
        val fragment = openCategory(2)
        // Customization is row 2 but carries SETTING_TYPE 3. The -1 default would show that the
        // extra is missing.
        assertEquals(3, fragment.activity!!.intent.getIntExtra(ArgKeys.SETTING_TYPE, -1))
        assertTrue(AppSettings.isRecyclerAnimationEnabled())
        (fragment.findPreference("recylerViewAnimation") as SwitchPreferenceCompat).performClick()
        assertFalse(AppSettings.isRecyclerAnimationEnabled())

        // The colour dialog's first swatch in its grid is clicked, then the button whose text is
        // the platform OK string. The result must be RED, shown with the theme-change warning
        // toast.
        fragment.findPreference("appColor").performClick()
        val picker = ShadowDialog.getLatestDialog()
        val grid = find(picker.window!!.decorView, GridLayout::class.java)!!
        grid.getChildAt(0).performClick()
        find(picker.window!!.decorView, Button::class.java) { it.text == picker.context.getString(android.R.string.ok) }!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(AppSettings.RED, AppSettings.getColorTheme(fragment.activity!!))
        assertEquals(fragment.getString(R.string.change_theme_warning), ShadowToast.getTextOfLatestToast())

        // Back applies the change: the app starts again from the main screen.
        fragment.activity!!.onBackPressed()
        // Pressing back after the colour change must start the main activity.
        assertEquals(MAIN, shadowOf(fragment.activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun providerChosenSavesItAndGoesToTheMainLists() {
        val settings = openSettings()
        clickRow(settings, 3)
        // The dialog is found by the simple name of its class. Its first radio button starts
        // checked. Clicking the third saves provider 2, starts the main screen and finishes
        // settings.
        val dialog = settings.supportFragmentManager.findFragmentByTag(ProviderBottomSheetDialog::class.java.simpleName) as ProviderBottomSheetDialog
        assertTrue((dialog.radioGroup.getChildAt(0) as RadioButton).isChecked)
        (dialog.radioGroup.getChildAt(2) as RadioButton).performClick()
        assertEquals(2, AppSettings.getProvider())
        assertEquals(MAIN, shadowOf(settings).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun providerAddressEdited() {
        val fragment = openCategory(4)
        // Tapping provider_0 opens an edit dialog. Text entered and confirmed with the positive
        // button must reach both AppSettings and the preference's own text.
        fragment.findPreference("provider_0").performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText("http://localhost:18085")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("http://localhost:18085", AppSettings.getProviderName(0))
        assertEquals("http://localhost:18085", (fragment.findPreference("provider_0") as EditTextPreference).text)
    }

    @Test
    fun languageChosenChangesTheScreens() {
        val settings = openSettings()
        // The screen starts with its Russian title. After English is chosen, a new settings screen
        // must show "Settings".
        assertEquals("Настройки", settings.title)
        clickRow(settings, 1)
        val dialog = settings.supportFragmentManager.findFragmentByTag(LanguageBottomSheetDialog::class.java.simpleName) as LanguageBottomSheetDialog
        val english = dialog.radioGroup.getChildAt(0) as RadioButton
        assertEquals("English", english.text)
        english.performClick()
        assertEquals("en", AppSettings.getAppLanguage())
        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals("Settings", openSettings().title)
    }

    @Test
    fun rowsAreNotAddedAgainOnRotation() {
        // recreate() stands in for a rotation. The list must still hold five rows, not a second
        // set added on top.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        controller.recreate()
        assertEquals(5, controller.get().recycler.adapter!!.itemCount)
    }

    /** A rotated category screen keeps its preferences, its title and a change still to apply on back. */
    @Test
    fun categoryKeepsItsStateOnRotation() {
        // Row 2 opens the category screen. One switch is toggled before recreating, and that
        // pending change must still lead back to the main screen on back.
        val settings = openSettings()
        clickRow(settings, 2)
        val controller = Robolectric.buildActivity(SettingsCategoryActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        val title = controller.get().title
        (fragmentOf(controller.get()).findPreference("recylerViewAnimation") as SwitchPreferenceCompat).performClick()

        controller.recreate()
        val category = controller.get()
        assertEquals(title, category.title)
        assertTrue(fragmentOf(category).findPreference("appColor") != null)
        category.onBackPressed()
        assertEquals(MAIN, shadowOf(category).nextStartedActivity.component!!.className)
    }

    private fun fragmentOf(category: SettingsCategoryActivity) =
            category.supportFragmentManager.findFragmentByTag(SettingsCategoryFragment.getTag()) as SettingsCategoryFragment

    /**
     * Searches depth first, in child order. It returns the view itself if it is of the type and
     * passes the test, otherwise the first matching descendant, or null if none matches. The
     * default test accepts any view of the type.
     */
    private fun <T : View> find(view: View, type: Class<T>, test: (T) -> Boolean = { true }): T? {
        if (type.isInstance(view) && test(type.cast(view))) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type, test)?.let { return it }
        return null
    }

    companion object {
        /**
         * The fully qualified class name that started-activity components are compared with.
         */
        const val MAIN = "tech.fenmerix.jamp.ui.modules.main.MainActivity"
    }
}
