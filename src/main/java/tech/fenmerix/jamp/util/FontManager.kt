/*
 * Loads one typeface from assets/fonts/app_font.ttf and applies it to text views. applyFont sets
 * whatever is held, which is null until loadFont has run.
 */
package tech.fenmerix.jamp.util

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

object FontManager {
    var typeface: Typeface? = null
        private set

    fun loadFont(context: Context) {
        typeface = Typeface.createFromAsset(context.assets, "fonts/app_font.ttf")
    }

    fun applyFont(textView: TextView) {
        textView.typeface = typeface
    }
}
