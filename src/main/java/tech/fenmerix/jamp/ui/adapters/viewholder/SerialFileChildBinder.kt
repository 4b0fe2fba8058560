/*
 * Draws a SerialFileChild leaf as a row with its title and, when the title yields one, a quality
 * label. createHolder caches the title and quality views from film_file_row_item. bindNode fills
 * them for each node and sets the quality view's visibility on both paths, so a recycled row never
 * keeps an old label.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.SerialFileChild
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.rows.TreeNode
import tech.fenmerix.jamp.ui.widgets.rows.TreeNodeRenderer
import tech.fenmerix.jamp.ui.widgets.rows.TreeViewAdapter
import tech.fenmerix.jamp.util.ContentUtils

class SerialFileChildBinder : TreeNodeRenderer() {
  override fun createHolder(view: View): SerialFileChildHolder {
    return SerialFileChildHolder(view)
  }

  override fun bindNode(holder: RecyclerView.ViewHolder, position: Int, node: TreeNode<*>,
                        listener: TreeViewAdapter.OnNodeClickListener?) {
    // A null content passes this cast and then throws at the !! on the next use; content of any
    // other type fails the cast.
    val serialFileChild = node.content as SerialFileChild?
    val serialFileChildHolder = holder as SerialFileChildHolder
    serialFileChildHolder.titleView.text = serialFileChild!!.title

    // A null label hides the quality view with GONE, which frees its space in the row; any other
    // label is shown as text.
    if (ContentUtils.getQualityLabel(serialFileChild.title) != null) {
      serialFileChildHolder.qualityView.text = ContentUtils.getQualityLabel(
          serialFileChild.title)
      serialFileChildHolder.qualityView.visibility = FontTextView.VISIBLE
    }
    else {
      serialFileChildHolder.qualityView.visibility = FontTextView.GONE
    }
  }

  override val layoutId: Int get() {
    return R.layout.film_file_row_item
  }

  /**
   * Being inner, each holder also keeps a reference to the binder that created it.
   */
  inner class SerialFileChildHolder(rootView: View) : RootViewHolder(rootView) {
    val titleView = rootView.findViewById<FontTextView>(R.id.title)
    val qualityView = rootView.findViewById<FontTextView>(R.id.quality)
  }
}
