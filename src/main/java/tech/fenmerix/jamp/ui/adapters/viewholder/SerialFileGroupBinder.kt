/*
 * Draws a SerialFileGroup tree node as an expandable row with a title, an arrow and a viewed
 * marker. It reuses the film_file_group_item layout, so that layout must hold the arrow, title and
 * viewed ids the holder looks up. createHolder builds the holder once for each inflated row.
 * bindNode refills it for each node, and it sets the arrow, the title and the viewed marker every
 * time, so recycled rows show no stale state.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.SerialFileGroup
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.rows.TreeNode
import tech.fenmerix.jamp.ui.widgets.rows.TreeNodeRenderer
import tech.fenmerix.jamp.ui.widgets.rows.TreeViewAdapter

class SerialFileGroupBinder : TreeNodeRenderer() {
  override fun createHolder(view: View): SerialFileGroupHolder {
    return SerialFileGroupHolder(view)
  }

  override fun bindNode(holder: RecyclerView.ViewHolder, position: Int, node: TreeNode<*>,
                        listener: TreeViewAdapter.OnNodeClickListener?) {
    val serialFileGroupHolder = holder as SerialFileGroupHolder
    serialFileGroupHolder.arrowView.rotation = 0f
    serialFileGroupHolder.arrowView.setImageResource(R.drawable.ic_arrow)

    // The arrow angle follows expansion: 90 when expanded, 0 when collapsed.
    val rotation = if (node.isExpanded()) 90 else 0
    serialFileGroupHolder.arrowView.rotation = rotation.toFloat()

    // A null content throws at the !! below; content of another type fails this cast.
    val serialFileGroup = node.content as SerialFileGroup?
    serialFileGroupHolder.titleView.text = serialFileGroup!!.title

    // Leaves keep the arrow's space but hide it, so their titles stay in line with those of
    // expandable groups.
    if (node.isLeaf()) {
      serialFileGroupHolder.arrowView.visibility = ImageView.INVISIBLE
    }
    else {
      serialFileGroupHolder.arrowView.visibility = ImageView.VISIBLE
    }

    // A viewed group shows the marker; an unviewed one removes it with GONE, so it takes no room
    // in the row.
    serialFileGroupHolder.viewedView.visibility = if (serialFileGroup.isViewed) FontTextView.VISIBLE else FontTextView.GONE
  }

  override val layoutId: Int get() {
    return R.layout.film_file_group_item
  }

  class SerialFileGroupHolder(rootView: View): TreeNodeRenderer.RootViewHolder(rootView) {
    val arrowView = rootView.findViewById<ImageView>(R.id.arrow)
    val titleView: TextView = rootView.findViewById<FontTextView>(R.id.title)
    val viewedView = rootView.findViewById<ForegroundImageView>(R.id.viewed)
  }
}
