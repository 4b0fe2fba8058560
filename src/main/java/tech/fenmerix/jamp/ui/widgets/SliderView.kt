/*
 * Shows images as a swipeable pager inside a full-screen dialog, with one dot per image marking
 * the current page. show builds the dialog content and the dots, and installs a page-change
 * listener that moves the active dot. The same object is the pager's touch listener: onTouch waits
 * a few pixels to classify a drag, leaves horizontal drags to the pager, and moves and fades the
 * pager on vertical drags. On release it dismisses the dialog if the drag went far enough.
 */
package tech.fenmerix.jamp.ui.widgets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import ru.mitadex.android.data.dao.model.SliderModel
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.adapters.SliderAdapter

/**
 * Full-screen image slider shown in a dialog, with page dots; a vertical drag dismisses it.
 */
class SliderView(context: Context) : FrameLayout(context), View.OnTouchListener {
    private var dialog = Dialog(context, R.style.SliderTheme)
    /**
     * One dot per image, rebuilt by each show; the index matches the pager position.
     */
    var dotsViews: Array<ImageView?> = arrayOf()
    var currentImageIndex = 0

    fun show(images: ArrayList<SliderModel>, position: Int) {
        // requestWindowFeature must come before setContentView, so this check skips it when an
        // earlier show already set no-title.
        if (dialog.window?.hasFeature(Window.FEATURE_NO_TITLE) != true) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.slider_layout)
        dialog.setCanceledOnTouchOutside(false)

        val count = images.size

        val adapter = SliderAdapter(context!!, images)
        val viewPager: ViewPager = dialog.findViewById(R.id.viewPager) as ViewPager
        val dotScrollLayout: LinearLayout = dialog.findViewById(R.id.SliderDots) as LinearLayout

        viewPager.setAdapter(adapter)
        // The page-change listener is attached later, so it is not told about this first
        // selection; the dot for this page is lit by hand after the loop.
        viewPager.setCurrentItem(position)
        currentImageIndex = position

        viewPager.setOnTouchListener(this)

        // position must lie in 0 until count; otherwise lighting the active dot below throws, and
        // an empty list always throws.
        dotsViews = arrayOfNulls(count)
        for (i in 0 until count) {
            dotsViews[i] = ImageView(getContext())
            dotsViews[i]?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.slider_nonactive_dot))
            val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // setMargins takes pixels, so the dot spacing does not scale with screen density.
            params.setMargins(8, 8, 8, 8)
            dotScrollLayout.addView(dotsViews[i], params)
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Clears the previous dot before lighting the new one, then records the new index for
            // the next change.
            override fun onPageSelected(position: Int) {
                dotsViews[currentImageIndex]?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.slider_nonactive_dot))
                dotsViews[position]?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.slider_active_dot))
                currentImageIndex = position
            }

        })

        dotsViews[position]?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.slider_active_dot))
        dialog.show()
    }


    /**
     * Drag state lives in the companion, so every SliderView shares it.
     */
    companion object {
        private var idleState = 0
        private var startState = 1
        private var horizontalState = 2
        private var verticalState = 3

        private var touchState = idleState
        private var touchStartX = 0F
        private var touchStartY = 0F

        private var dragOffset = 0F
        private var shouldDismiss = false
    }

    private fun animateY(view: View, value: Float, duration: Long) {
        view.animate().y(value).setDuration(duration).start()
    }

    private fun setViewAlpha(view: View, alpha: Float) {
        view.alpha = (alpha)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchState = startState
                touchStartX = event.x
                touchStartY = event.y
                // Stores view y minus pointer raw y, so the view follows the finger without
                // jumping: y 0 with raw 500 gives -500, and a later raw 620 puts the view at 120.
                dragOffset = v.y - event.rawY
            }
            MotionEvent.ACTION_UP -> {
                touchState = idleState
                // Past the threshold the dialog closes; otherwise the pager slides back to y 0
                // over 250 ms at full opacity.
                if (shouldDismiss) {
                    shouldDismiss = false
                    dialog.dismiss()
                } else {
                    animateY(v, 0F, 250)
                    setViewAlpha(v, 1.0F)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val touchDeltaX = (event.x - touchStartX).toDouble()
                val touchDeltaY = (event.y - touchStartY).toDouble()
                if (touchState == startState) {
                    val touchDelta = Math.sqrt(touchDeltaX * touchDeltaX + touchDeltaY * touchDeltaY)
                    // The direction is chosen only after a move of more than 4 px; equal deltas
                    // count as vertical.
                    if (touchDelta > 4) {
                        if (Math.abs(touchDeltaX) > Math.abs(touchDeltaY)) {
                            touchState = horizontalState
                        } else {
                            touchState = verticalState
                        }
                    }
                } else if (touchState == horizontalState) {
                    // Returning false lets the ViewPager's own handling perform the horizontal
                    // swipe.
                    return false
                } else if (touchState == verticalState) {
                    val offsetY = event.rawY + dragOffset
                    animateY(v, offsetY, 0)
                    // With height 1000 the dismiss point is about 370 px, up or down.
                    shouldDismiss = Math.abs(offsetY) >= v.height / 2.7

                    // At 250 px on a 1000 px view, opacity is 0.5.
                    setViewAlpha(v, 1 - Math.abs(offsetY) / v.height * 2)
                    // Consuming the event keeps the pager from also scrolling during a vertical
                    // drag.
                    return true
                }
            }
        }
        return false

    }
}
