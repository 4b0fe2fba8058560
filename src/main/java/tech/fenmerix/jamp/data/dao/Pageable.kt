/*
 * Holds one page of items along with the last page number and the total count.
 */
package tech.fenmerix.jamp.data.dao

data class Pageable<M>(
        val last: Int,
        val totalCount: Int,
        val items: ArrayList<M>)
