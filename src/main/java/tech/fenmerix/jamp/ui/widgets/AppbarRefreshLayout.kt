/*
 * A swipe-to-refresh layout whose progress spinner cycles through four fixed material colors, set
 * in the constructor for both code and XML creation.
 */
package tech.fenmerix.jamp.ui.widgets

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import tech.fenmerix.jamp.R

class AppbarRefreshLayout : SwipeRefreshLayout {

  constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
    setColorSchemeResources(
        R.color.material_amber_700,
        R.color.material_blue_700,
        R.color.material_purple_700,
        R.color.material_lime_700)
  }
}
