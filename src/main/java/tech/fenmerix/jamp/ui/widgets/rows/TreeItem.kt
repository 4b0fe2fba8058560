package tech.fenmerix.jamp.ui.widgets.rows

import android.support.annotation.LayoutRes

/**
 * Implemented by node content and by TreeNodeRenderer; layoutId picks the row layout.
 */
interface TreeItem {
    /**
     * @return Layout Id For The Tree Item
     */
    @get:LayoutRes
    val layoutId: Int
}
