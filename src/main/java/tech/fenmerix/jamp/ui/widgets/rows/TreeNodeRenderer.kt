package tech.fenmerix.jamp.ui.widgets.rows

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Represents A TreeItem Renderer To Render TreeNode In TreeView
 *
 */
abstract class TreeNodeRenderer : TreeItem {
    /**
     * The renderer is a TreeItem too, so its layoutId chooses the row that createHolder wraps.
     */
    abstract fun createHolder(view: View): RecyclerView.ViewHolder
    abstract fun bindNode(holder: RecyclerView.ViewHolder, position: Int, node: TreeNode<*>, listener: TreeViewAdapter.OnNodeClickListener?)

    /**
     * Root ViewHolder
     */
    open class RootViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView)

}
