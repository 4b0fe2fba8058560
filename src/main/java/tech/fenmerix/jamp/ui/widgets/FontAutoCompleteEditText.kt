/*
 * An autocomplete text field that switches to the app font when it is created.
 */
package tech.fenmerix.jamp.ui.widgets

import android.content.Context
import android.support.v7.widget.AppCompatAutoCompleteTextView
import android.util.AttributeSet
import tech.fenmerix.jamp.util.FontManager

/**
 * An AutoCompleteTextView in the app font.
 */
class FontAutoCompleteEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.support.v7.appcompat.R.attr.autoCompleteTextViewStyle) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    init {
        // Skipped in the layout editor's preview, where FontManager is not run.
        if (!isInEditMode) FontManager.applyFont(this)
    }
}
