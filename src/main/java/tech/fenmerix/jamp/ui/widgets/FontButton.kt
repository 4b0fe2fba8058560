/*
 * A button that switches to the app font when created, using the stock button style by default.
 */
package tech.fenmerix.jamp.ui.widgets

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import tech.fenmerix.jamp.util.FontManager

/**
 * A Button in the app font.
 */
class FontButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.support.v7.appcompat.R.attr.buttonStyle) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        // Layout previews skip the font.
        if (!isInEditMode) FontManager.applyFont(this)
    }
}
