/*
 * A frame that holds one header view at a time and can put its sortButton caption back to what it
 * read when the header was set.
 */
package tech.fenmerix.jamp.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import tech.fenmerix.jamp.R

/**
 * Holds the sort header above a list (the sort_view layout with its sortButton).
 */
class SortView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnSortViewListener {
        fun resetSort()
    }

    private var headerView: View? = null
    private var defaultText: CharSequence? = null
    private var listener: OnSortViewListener? = null

    fun setHeaderView(view: View) {
        // Any earlier header is removed first, so only one is ever a child.
        removeAllViews()
        addView(view)
        headerView = view
        // A header without a sortButton leaves null here, and reset then finds no button and does
        // nothing.
        defaultText = view.findViewById<TextView>(R.id.sortButton)?.text
    }

    fun setOnSortViewListener(listener: OnSortViewListener?) {
        this.listener = listener
    }

    /** Puts the header's button back to its first caption. */
    fun reset() {
        headerView?.findViewById<TextView>(R.id.sortButton)?.text = defaultText
    }
}
