/*
 * Draws a FilmFileGroup tree node as a row with a title and an expand arrow. createHolder wraps
 * the inflated film_file_group_item layout in a holder that finds the arrow and title views once.
 * bindNode then fills that holder for each node, so the holder it receives must be one that
 * createHolder built.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.FilmFileGroup
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.rows.TreeNode
import tech.fenmerix.jamp.ui.widgets.rows.TreeNodeRenderer
import tech.fenmerix.jamp.ui.widgets.rows.TreeViewAdapter

class FilmFileGroupBinder : TreeNodeRenderer() {
  override fun createHolder(view: View): FilmFileGroupHolder {
    return FilmFileGroupHolder(view)
  }

  override fun bindNode(holder: RecyclerView.ViewHolder, position: Int, node: TreeNode<*>,
                        listener: TreeViewAdapter.OnNodeClickListener?) {
    val filmFileGroupHolder = holder as FilmFileGroupHolder
    filmFileGroupHolder.arrowView.rotation = 0f
    filmFileGroupHolder.arrowView.setImageResource(R.drawable.ic_arrow)

    // The arrow turns 90 degrees when the node is expanded and sits at 0 when it is collapsed.
    val rotation = if (node.isExpanded()) 90 else 0
    filmFileGroupHolder.arrowView.rotation = rotation.toFloat()

    // A null content passes this nullable cast and then throws at the !! below; content of any
    // other type fails the cast itself.
    val filmFileGroup = node.content as FilmFileGroup?
    filmFileGroupHolder.titleView.text = filmFileGroup!!.title

    // A leaf has nothing to expand, so its arrow is made INVISIBLE, which keeps its space and
    // leaves the title where it would sit in a group row.
    if (node.isLeaf()) {
      filmFileGroupHolder.arrowView.visibility = ImageView.INVISIBLE
    }
    else {
      filmFileGroupHolder.arrowView.visibility = ImageView.VISIBLE
    }
  }

  override val layoutId: Int get() {
    return R.layout.film_file_group_item
  }

  class FilmFileGroupHolder(rootView: View): TreeNodeRenderer.RootViewHolder(rootView) {
    val arrowView = rootView.findViewById<ImageView>(R.id.arrow)
    val titleView: TextView = rootView.findViewById<FontTextView>(R.id.title)
  }
}
