/*
 * A titled tree-list header that groups file rows, drawn with the group item layout.
 */
package tech.fenmerix.jamp.data.dao.model

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.widgets.rows.TreeItem

class FilmFileGroup(var title: String) : TreeItem {
    override val layoutId = R.layout.film_file_group_item
}
