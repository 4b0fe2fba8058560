package tech.fenmerix.jamp.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.design.widget.TabLayout
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import tech.fenmerix.jamp.R

object ThemeUtils {
    /**
     * Get primary color
     *
     * @param context Context
     * @return primary color
     */
    fun getPrimaryColor(context: Context): Int {
        return getThemeColor(context, R.attr.colorPrimary)
    }

    /**
     * Get primary dark color
     *
     * @param context Context
     * @return primary dark color
     */
    fun getPrimaryDarkColor(context: Context): Int {
        return getThemeColor(context, R.attr.colorPrimaryDark)
    }

    /**
     * Get main divider color
     *
     * @param context Context
     * @return divider color
     */
    fun getDividerColor(context: Context): Int {
        return getThemeColor(context, R.attr.dividerColor)
    }

    /**
     * Get main text color
     *
     * @param context Context
     * @return Text color, primary
     */
    fun getTextPrimaryColor(context: Context): Int {
        return getThemeColor(context, android.R.attr.textColorPrimary)
    }

    /**
     * Get a color from the current theme
     *
     * @param context Context
     * @param attribute theme attribute holding the color
     * @return the color, light gray if the attribute is not set
     */
    private fun getThemeColor(context: Context, attribute: Int): Int {
        // The TypedArray is recycled after reading. If the theme does not set the attribute,
        // Color.LTGRAY is returned.
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attribute))
        val themeColor = typedArray.getColor(0, Color.LTGRAY)
        typedArray.recycle()
        return themeColor
    }

    /**
     * Get tertiary text color
     *
     * @param context Context
     * @return Text color, tertiary
     */
    fun getTextTertiaryColor(context: Context): Int {
        return getThemeColor(context, android.R.attr.textColorTertiary)
    }

    fun tintDrawable(drawable: Drawable, @ColorInt color: Int) {
        // mutate() keeps the filter off other drawables that share this drawable's constant state.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val r = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics).toInt()
    }

    private fun isLargeScreen(resources: Resources): Boolean {
        // Masks out the size bits, so both LARGE and XLARGE layouts count as large.
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * A null context gives false rather than throwing.
     */
    fun isTablet(context: Context?): Boolean {
        if (context != null) {
            val resources = context.resources
            return isLargeScreen(resources)
        }
        return false
    }

    /**
     * Assumes the TabLayout's first child is a LinearLayout holding one LinearLayout per tab, with
     * the label as each tab's second child. A different layout makes these casts throw
     * ClassCastException. A position out of range gives a null child, and the cast then fails.
     */
    fun getTabTextView(tabs: TabLayout, position: Int): TextView {
        val viewGroup: LinearLayout = tabs.getChildAt(0) as LinearLayout
        val tab: LinearLayout = viewGroup.getChildAt(position) as LinearLayout
        return tab.getChildAt(1) as TextView
    }
}
