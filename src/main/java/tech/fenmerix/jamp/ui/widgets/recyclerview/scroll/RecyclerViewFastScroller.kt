/*
 * Links a thumb view to one RecyclerView in both directions: a scroll listener moves the thumb by
 * the list's scroll offset, and touches on the thumb's strip scroll the list to an item position.
 * attachRecyclerView must be called before either works.
 */
package tech.fenmerix.jamp.ui.widgets.recyclerview.scroll

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import tech.fenmerix.jamp.R

/**
 * A thumb along the right edge of a list: it follows the scroll position, and dragging it moves
 * the list to the same proportion. It hides while the whole list fits on screen.
 */
class RecyclerViewFastScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val handle: View
    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateHandle()
        }
    }

    init {
        View.inflate(context, R.layout.fastscroller_layout, this)
        handle = findViewById(R.id.fastscroller_handle)
        visibility = View.GONE
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        // Detaches from any earlier list so only one list moves the thumb.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
        updateHandle()
    }

    private fun updateHandle() {
        val recycler = recyclerView ?: return
        // Scroll range minus visible extent: content 3000 px tall in a 1000 px viewport gives
        // 2000.
        val range = recycler.computeVerticalScrollRange() - recycler.computeVerticalScrollExtent()
        visibility = if (range > 0) View.VISIBLE else View.GONE
        if (range > 0) {
            val proportion = recycler.computeVerticalScrollOffset().toFloat() / range
            // Offset 500 of 2000 gives 0.25; in an 800 px scroller with an 80 px thumb the thumb
            // sits at 180.
            handle.y = proportion * (height - handle.height)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val recycler = recyclerView ?: return super.onTouchEvent(event)
        val itemCount = recycler.adapter?.itemCount ?: 0
        if (itemCount == 0 || height == 0) return super.onTouchEvent(event)
        // A false return on the down means the rest of that gesture is not delivered to this view.
        when (event.action) {
            // Only a touch in the thumb's strip starts a drag; the rest of the area stays the list's.
            MotionEvent.ACTION_DOWN -> if (event.x < handle.left) return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val proportion = (event.y / height).coerceIn(0f, 1f)
                // With 101 items, a touch halfway down gives position 50.
                recycler.scrollToPosition(((itemCount - 1) * proportion).toInt())
                handle.y = proportion * (height - handle.height)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
