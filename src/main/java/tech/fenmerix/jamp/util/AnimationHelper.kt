package tech.fenmerix.jamp.util

import android.view.View

object AnimationHelper {

    private const val DURATION = 200L

    /** Fades the view in and makes it visible, or fades it out and hides it. */
    fun animateVisibility(view: View, visible: Boolean) {
        view.animate().cancel()
        if (visible) {
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(DURATION).start()
        } else {
            view.animate().alpha(0f).setDuration(DURATION).withEndAction { view.visibility = View.GONE }.start()
        }
    }

    object ViewAnimator {

        /** Fades a view in from transparent, as rows and buttons appear. */
        @JvmStatic
        fun animate(view: View) {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(DURATION).start()
        }
    }
}
