/*
 * A text view that switches to the app font when created; the shorter constructors chain into the
 * three-argument one.
 */
package tech.fenmerix.jamp.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import tech.fenmerix.jamp.util.FontManager;

/**
 * A TextView in the app font.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FontManager is a Kotlin object, reached from Java through INSTANCE; previews skip it.
        if (!isInEditMode()) FontManager.INSTANCE.applyFont(this);
    }
}
