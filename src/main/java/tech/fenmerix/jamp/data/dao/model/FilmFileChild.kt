/*
 * A tree-list leaf for one file and its viewed state, drawn with the file row layout.
 */
package tech.fenmerix.jamp.data.dao.model

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.widgets.rows.TreeItem

class FilmFileChild(var title: String, var url: String, var isViewed: Boolean) : TreeItem {
    override val layoutId = R.layout.film_file_row_item
}
