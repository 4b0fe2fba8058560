/*
 * Flattens the node tree into visibleNodes, the list the RecyclerView positions index into. The
 * whole list is rebuilt at creation and by notifyTreeChanged; a row click edits only the slice
 * under the clicked node and sends matching range notifications. The view type is the content's
 * layoutId, which also serves as the layout resource to inflate and the key to pick a renderer.
 */
package tech.fenmerix.jamp.ui.widgets.rows

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import tech.fenmerix.jamp.util.ThemeUtils

/**
 * Shows a tree as a list: the roots and the children of every expanded node, each row drawn by the
 * renderer whose layoutId equals its content's layoutId and indented by its depth. A click on a
 * row with children expands or collapses it, unless the listener consumes the click.
 */
class TreeViewAdapter(private val nodes: List<TreeNode<*>>, private val renderers: List<TreeNodeRenderer>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnNodeClickListener {
        /** Returns true when the click is consumed, so the node is neither expanded nor collapsed. */
        fun onNodeClick(node: TreeNode<*>, holder: RecyclerView.ViewHolder): Boolean

        fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder)
    }

    /**
     * Must stay in step with the RecyclerView's positions; every change to it is followed by a
     * notify call.
     */
    private val visibleNodes = ArrayList<TreeNode<*>>()
    private var listener: OnNodeClickListener? = null

    init {
        collect(nodes, visibleNodes)
    }

    fun setOnNodeClickListener(listener: OnNodeClickListener?) {
        this.listener = listener
    }

    /** Rebuilds the rows after nodes were added, removed, expanded or their content changed. */
    fun notifyTreeChanged() {
        visibleNodes.clear()
        collect(nodes, visibleNodes)
        notifyDataSetChanged()
    }

    override fun getItemCount() = visibleNodes.size

    /**
     * Every node's content must be a TreeItem, or this cast throws.
     */
    override fun getItemViewType(position: Int) = (visibleNodes[position].content as TreeItem).layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // first throws when no renderer has this layoutId.
        val holder = renderer(viewType).createHolder(view)
        // Set once per holder; the position is read at click time, so recycled holders stay
        // correct.
        view.setOnClickListener { onRowClick(holder) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val node = visibleNodes[position]
        val itemView = holder.itemView
        // A node at level 2 gets 2 x 16 dp of start padding; it is set on each bind so recycled
        // rows drop an old indent.
        itemView.setPaddingRelative(node.getLevel() * ThemeUtils.dpToPx(itemView.context, INDENT_DP), itemView.paddingTop, itemView.paddingEnd, itemView.paddingBottom)
        renderer(holder.itemViewType).bindNode(holder, position, node, listener)
    }

    private fun renderer(layoutId: Int) = renderers.first { it.layoutId == layoutId }

    private fun onRowClick(holder: RecyclerView.ViewHolder) {
        val position = holder.adapterPosition
        // The holder has no adapter position, for example during its removal, so the click is
        // ignored.
        if (position == RecyclerView.NO_POSITION) return
        val node = visibleNodes[position]
        if (listener?.onNodeClick(node, holder) == true || node.isLeaf()) return
        if (node.isExpanded()) {
            val hidden = ArrayList<TreeNode<*>>()
            collect(node.childList, hidden)
            node.toggleExpanded()
            // An expanded node at position 4 with 3 visible descendants loses rows 5 to 7.
            visibleNodes.subList(position + 1, position + 1 + hidden.size).clear()
            notifyItemRangeRemoved(position + 1, hidden.size)
        } else {
            node.toggleExpanded()
            val shown = ArrayList<TreeNode<*>>()
            // Children keep their own expanded state, so grandchildren that were open reappear
            // too.
            collect(node.childList, shown)
            visibleNodes.addAll(position + 1, shown)
            notifyItemRangeInserted(position + 1, shown.size)
        }
    }

    /** Adds the nodes and, under each expanded one, its visible descendants, in order. */
    private fun collect(nodes: List<TreeNode<*>>, into: MutableList<TreeNode<*>>) {
        for (node in nodes) {
            into.add(node)
            if (node.isExpanded()) collect(node.childList, into)
        }
    }

    companion object {
        private const val INDENT_DP = 16
    }
}
