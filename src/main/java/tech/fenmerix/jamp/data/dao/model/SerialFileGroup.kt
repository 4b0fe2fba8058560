/*
 * A tree group row; the defaults give an empty URL and referer, and isFile is false.
 */
package tech.fenmerix.jamp.data.dao.model

import tech.fenmerix.jamp.R
import tech.fenmerix.jamp.ui.widgets.rows.TreeItem

class SerialFileGroup(var title: String, var url: String = "",
                      var referer: String = "", var isFile: Boolean = false, var isViewed: Boolean) : TreeItem {
    override val layoutId: Int
        get() = R.layout.film_file_group_item
}
