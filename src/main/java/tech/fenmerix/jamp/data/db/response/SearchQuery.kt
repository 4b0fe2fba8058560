/*
 * Holds one search query string; toString labels it as Search.
 */
package tech.fenmerix.jamp.data.db.response

data class SearchQuery(

        val query: String

) {
    override fun toString(): String {
        return "Search(query=$query)"
    }
}
