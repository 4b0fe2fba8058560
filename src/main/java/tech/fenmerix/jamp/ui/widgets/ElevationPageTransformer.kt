/*
 * Lifts the centered pager page above its neighbours by setting its elevation from its scroll
 * offset.
 */
package tech.fenmerix.jamp.ui.widgets

import android.support.v4.view.ViewPager
import android.view.View

class ElevationPageTransformer(private val baseElevation: Int,
                               private val elevationRange: Int) : ViewPager.PageTransformer {
    override fun transformPage(page: View, f: Float) {
        if (Math.abs(f) >= 1) {
            page.elevation = baseElevation.toFloat()
        } else {
            // Offset 0.5 with range 10 gives base plus 5.
            page.elevation = baseElevation + elevationRange * (1 - Math.abs(f))
        }
    }

}
