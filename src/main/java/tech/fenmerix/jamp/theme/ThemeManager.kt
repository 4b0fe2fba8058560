/*
 * Chooses and applies an activity's theme from saved settings. applyTheme maps the stored mode and
 * colour to a style and sets it. It then updates the recents-screen task description and, in some
 * cases, the navigation bar colour. applyAboutTheme does the same for the about screen but has
 * only light and dark variants. Both paths share applyTaskDescription, which uses the primary
 * colour that ThemeUtils reports for the activity.
 */
package tech.fenmerix.jamp.theme

import android.app.Activity
import android.app.ActivityManager
import android.graphics.BitmapFactory
import com.danielstone.materialaboutlibrary.MaterialAboutActivity
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.base.BaseActivity
import tech.fenmerix.jamp.util.AppSettings
import tech.fenmerix.jamp.util.ThemeUtils

object ThemeManager {

    /**
     * Android applies setTheme only to views inflated afterwards, so this needs to run before the
     * activity sets its content.
     */
    fun applyTheme(activity: BaseActivity<*, *>) {
        if (shouldSkipTheme(activity)) return

        val themeMode = AppSettings.getThemeMode(activity)
        val colorTheme = AppSettings.getColorTheme(activity)

        // The mode picks the light or dark family and the colour picks the style within it; for
        // example, DARK_THEME with TEAL gives ThemeDark_Teal.
        val themeRes = resolveThemeResource(themeMode, colorTheme)
        activity.setTheme(themeRes)

        applyTaskDescription(activity)
        applyNavigationBarColor(activity)
    }

    // Tints the navigation bar only when the flag is off and the current mode is not light
    private fun applyNavigationBarColor(activity: Activity) {
        if (AppSettings.isNavigationColorEnabled()) return
        // Reads the mode through getCurrentThemeMode, not the activity-based getThemeMode that
        // applyTheme uses.
        if (AppSettings.getCurrentThemeMode() == AppSettings.LIGHT_THEME) return
        activity.window.navigationBarColor = ThemeUtils.getPrimaryColor(activity)
    }

    /**
     * Only LIGHT_THEME and DARK_THEME change the style. Any other mode keeps the activity's
     * existing theme, yet the task description is still set.
     */
    fun applyAboutTheme(activity: MaterialAboutActivity) {
        val themeMode = AppSettings.getThemeMode(activity)
        if (themeMode == AppSettings.LIGHT_THEME) {
            activity.setTheme(R.style.AppTheme_AboutActivity_Light)
        } else if (themeMode == AppSettings.DARK_THEME) {
            activity.setTheme(R.style.AppTheme_AboutActivity_Dark)
        }
        applyTaskDescription(activity)
    }

    /**
     * The outer branch is on mode and the inner one on colour. BLUE maps to the plain ThemeLight
     * or ThemeDark base style, and unknown colours fall back to that same base style. Any mode
     * other than light or dark uses ThemeLight.
     */
    private fun resolveThemeResource(themeMode: Int, colorTheme: Int): Int {
        return when {
            themeMode == AppSettings.LIGHT_THEME -> when {
                colorTheme == AppSettings.RED -> R.style.ThemeLight_Red
                colorTheme == AppSettings.PINK -> R.style.ThemeLight_Pink
                colorTheme == AppSettings.PURPLE -> R.style.ThemeLight_Purple
                colorTheme == AppSettings.DEEP_PURPLE -> R.style.ThemeLight_DeepPurple
                colorTheme == AppSettings.INDIGO -> R.style.ThemeLight_Indigo
                colorTheme == AppSettings.BLUE -> R.style.ThemeLight
                colorTheme == AppSettings.LIGHT_BLUE -> R.style.ThemeLight_LightBlue
                colorTheme == AppSettings.CYAN -> R.style.ThemeLight_Cyan
                colorTheme == AppSettings.TEAL -> R.style.ThemeLight_Teal
                colorTheme == AppSettings.GREEN -> R.style.ThemeLight_Green
                colorTheme == AppSettings.LIGHT_GREEN -> R.style.ThemeLight_LightGreen
                colorTheme == AppSettings.LIME -> R.style.ThemeLight_Lime
                colorTheme == AppSettings.YELLOW -> R.style.ThemeLight_Yellow
                colorTheme == AppSettings.AMBER -> R.style.ThemeLight_Amber
                colorTheme == AppSettings.ORANGE -> R.style.ThemeLight_Orange
                colorTheme == AppSettings.DEEP_ORANGE -> R.style.ThemeLight_DeepOrange
                else -> R.style.ThemeLight
            }
            themeMode == AppSettings.DARK_THEME -> when {
                colorTheme == AppSettings.RED -> R.style.ThemeDark_Red
                colorTheme == AppSettings.PINK -> R.style.ThemeDark_Pink
                colorTheme == AppSettings.PURPLE -> R.style.ThemeDark_Purple
                colorTheme == AppSettings.DEEP_PURPLE -> R.style.ThemeDark_DeepPurple
                colorTheme == AppSettings.INDIGO -> R.style.ThemeDark_Indigo
                colorTheme == AppSettings.BLUE -> R.style.ThemeDark
                colorTheme == AppSettings.LIGHT_BLUE -> R.style.ThemeDark_LightBlue
                colorTheme == AppSettings.CYAN -> R.style.ThemeDark_Cyan
                colorTheme == AppSettings.GREEN -> R.style.ThemeDark_Green
                colorTheme == AppSettings.TEAL -> R.style.ThemeDark_Teal
                colorTheme == AppSettings.LIGHT_GREEN -> R.style.ThemeDark_LightGreen
                colorTheme == AppSettings.LIME -> R.style.ThemeDark_Lime
                colorTheme == AppSettings.YELLOW -> R.style.ThemeDark_Yellow
                colorTheme == AppSettings.AMBER -> R.style.ThemeDark_Amber
                colorTheme == AppSettings.ORANGE -> R.style.ThemeDark_Orange
                colorTheme == AppSettings.DEEP_ORANGE -> R.style.ThemeDark_DeepOrange
                else -> R.style.ThemeDark
            }
            else -> R.style.ThemeLight
        }
    }

    /**
     * Sets the recents entry's label to app_name, its icon to the decoded launcher bitmap, and its
     * header colour to ThemeUtils' primary colour for this activity.
     */
    private fun applyTaskDescription(activity: Activity) {
        activity.setTaskDescription(
            ActivityManager.TaskDescription(
                activity.getString(R.string.app_name),
                BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher),
                ThemeUtils.getPrimaryColor(activity)
            )
        )
    }

    /**
     * Always returns false, so applyTheme never stops early.
     */
    private fun shouldSkipTheme(activity: BaseActivity<*, *>): Boolean {
        return false
    }
}
