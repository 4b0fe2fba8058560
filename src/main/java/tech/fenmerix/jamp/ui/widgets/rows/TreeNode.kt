package tech.fenmerix.jamp.ui.widgets.rows

/**
 * A Class Representing A Single Tree Node
 *
 * @param <T> Type Parameter
 */
class TreeNode<T : TreeItem>(val content: T?) : Cloneable {
    /**
     * Set only by addChild on the new parent.
     */
    var parent: TreeNode<*>? = null
        private set
    private var isExpanded = false
    private val isSelected: Boolean = false
    val childList: MutableList<TreeNode<*>> = ArrayList()
    /**
     * Depth from the last getLevel call; unsetLevel marks it as not yet computed.
     */
    private var level = unsetLevel

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Same as copy: content and expanded state only, with no parent, children or level.
        return copy()
    }

    /**
     * Add Child To A Tree Node
     *
     * @param node Node To Add
     * @return TreeNode
     */
    fun addChild(node: TreeNode<*>): TreeNode<*> {
        // Returns this node, not the child, so calls can be chained.
        childList.add(node)
        node.parent = this
        return this
    }

    /**
     * Toggles Expand Of The Node
     *
     * @return true If The Node Is Expanded
     */
    fun toggleExpanded(): Boolean {
        isExpanded = !isExpanded
        return isExpanded
    }

    /**
     * Gets List Of All Children Of The Node
     *
     * @return List<TreeNode> Child List
     */
    @JvmName("getChildNodes")
    fun getChildList(): List<TreeNode<*>> {
        return childList
    }

    /**
     * Expands The Node
     */
    fun expand() {
        if (!isExpanded) {
            isExpanded = true
        }
    }

    /**
     * Expands All The Node And The Children Nodes
     */
    fun expandAll() {
        // Recurses through the whole subtree, one call per node.
        expand() // Expand First
        if (childList.isEmpty()) {
            return
        } else {
            for (child in childList) {
                child.expandAll()
            }
        }
    }

    /**
     * Gets Whether The Node Is Root Node Or Not
     *
     * @return isRoot Indicating Whether The Node Is Root Node Or Not
     */
    fun isRoot(): Boolean {
        return parent == null
    }

    /**
     * Gets The Expand Value Of The Node
     *
     * @return expand Indicating Whether The Node Is Expanded Or Not
     */
    fun isExpanded(): Boolean {
        return isExpanded
    }

    /**
     * Gets Whether The Node Is Leaf Or Not
     */
    fun isLeaf(): Boolean {
        return childList.isEmpty()
    }

    fun getLevel(): Int {
        if (isRoot()) {
            level = 0
        } else {
            // Computed from the parent on every call, so a node attached after an earlier call
            // reports its depth under its new parent.
            level = parent!!.getLevel() + 1
        }
        return level
    }


    fun isSelected(): Boolean {
        return isSelected
    }

    @Throws(CloneNotSupportedException::class)
    fun copy(): TreeNode<T> {

        // Content must be non-null here, or this throws.
        val copy = TreeNode(content!!)
        copy.isExpanded = isExpanded
        return copy
    }

    override fun toString(): String {
        // Prints only the parent's content, not the parent itself, since the parent's childList
        // holds this node again.
        return ("TreeNode{"
                + "content="
                + content
                + ", parent="
                + (if (parent == null) "null" else parent!!.content.toString())
                + ", childList="
                + childList.toString()
                + ", isExpand="
                + isExpanded
                + '}')
    }

    companion object {

        private var unsetLevel = -1
    }
}
