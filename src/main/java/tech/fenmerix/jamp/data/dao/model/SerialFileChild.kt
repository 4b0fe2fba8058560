/*
 * A tree row for one serial file, with its title, URL and referer.
 */
package tech.fenmerix.jamp.data.dao.model

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.widgets.rows.TreeItem

class SerialFileChild(var title: String, var url: String, var referer: String) : TreeItem {
    override val layoutId: Int
        get() = R.layout.film_file_row_item
}
