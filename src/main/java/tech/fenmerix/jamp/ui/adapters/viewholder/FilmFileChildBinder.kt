/*
 * Draws a film file leaf of the file tree as one row: its title, a quality label when the title
 * yields one, and a viewed mark. The renderer creates a FilmFileChildHolder for each row view.
 * bindNode then fills that holder from the node's content every time the row is shown.
 */
package tech.fenmerix.jamp.ui.adapters.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.data.dao.model.FilmFileChild
import tech.fenmerix.jamp.ui.widgets.FontTextView
import tech.fenmerix.jamp.ui.widgets.ForegroundImageView
import tech.fenmerix.jamp.ui.widgets.rows.TreeNode
import tech.fenmerix.jamp.ui.widgets.rows.TreeNodeRenderer
import tech.fenmerix.jamp.ui.widgets.rows.TreeViewAdapter
import tech.fenmerix.jamp.util.ContentUtils

class FilmFileChildBinder : TreeNodeRenderer() {
  /**
   * The three view lookups run once here for each holder, not on every bind.
   */
  override fun createHolder(view: View): FilmFileChildHolder {
    return FilmFileChildHolder(view)
  }

  override fun bindNode(holder: RecyclerView.ViewHolder, position: Int, node: TreeNode<*>,
                        listener: TreeViewAdapter.OnNodeClickListener?) {
    // The content must be a FilmFileChild. Any other type fails this cast, and null fails the !!
    // below, so this renderer only fits film file leaves.
    val filmFileChild = node.content as FilmFileChild?
    val filmFileChildHolder = holder as FilmFileChildHolder
    filmFileChildHolder.titleView.text = filmFileChild!!.title

    // Both branches set visibility because a recycled holder keeps the previous row's state.
    // Without the else, an old quality label could stay visible.
    if (ContentUtils.getQualityLabel(filmFileChild.title) != null) {
      // Shows the label that ContentUtils derives from the title. A title with no label hides the
      // view instead.
      filmFileChildHolder.qualityView.text = ContentUtils.getQualityLabel(
        filmFileChild.title)
      filmFileChildHolder.qualityView.visibility = FontTextView.VISIBLE
    }
    else {
      filmFileChildHolder.qualityView.visibility = FontTextView.GONE
    }

    // This is set on every bind so a reused row never shows another file's viewed mark.
    filmFileChildHolder.viewedView.visibility = if (filmFileChild.isViewed) FontTextView.VISIBLE else FontTextView.GONE
  }

  /**
   * Every row is built from film_file_row_item, and the holder expects that layout to contain the
   * title, quality and viewed views it looks up.
   */
  override val layoutId: Int get() {
    return R.layout.film_file_row_item
  }

  inner class FilmFileChildHolder(rootView: View) : RootViewHolder(rootView) {
    val titleView = rootView.findViewById<FontTextView>(R.id.title)
    val qualityView = rootView.findViewById<FontTextView>(R.id.quality)
    val viewedView = rootView.findViewById<ForegroundImageView>(R.id.viewed)
  }
}
