/*
 * A ViewPager whose paging is gated by its enabled flag: when off, it intercepts nothing and
 * swallows touches without scrolling; when on, it defers to ViewPager.
 */
package tech.fenmerix.jamp.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager whose paging can be switched off through its enabled state
 */
class ViewPagerView : ViewPager {

    /**
     * The code-only constructor leaves this false, so such a pager starts with paging off.
     */
    private var pagingEnabled = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.enabled))
        // Reads android:enabled from XML, with paging on when the attribute is absent.
        this.pagingEnabled = a.getBoolean(0, true)
        a.recycle()
    }

    override fun isEnabled(): Boolean {
        return pagingEnabled
    }

    override fun setEnabled(enabled: Boolean) {
        this.pagingEnabled = enabled
        requestLayout()
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)

        if (isInEditMode) {
            return
        }

        if (adapter != null) {
            // The offscreen limit equals the page count at this call, so all pages stay built once
            // created.
            offscreenPageLimit = adapter.count
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return try {
            !isEnabled || super.onTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return try {
            isEnabled && super.onInterceptTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }
}
