/*
 * Parses a paged search response. Each element of "items" is mapped to SearchZona through the
 * shared SiteApi.gson, and the paging values are read from two places in the JSON. Both are
 * wrapped in a Pageable and returned as SearchResponseZona.
 */
package tech.fenmerix.jamp.data.dao.response.zona

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.JsonParser
import tech.fenmerix.jamp.network.SiteApi
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.SearchZona

data class SearchResponseZona(val search: Pageable<SearchZona>) {

    /**
     * Custom deserializer for parsing search results from API call
     */
    class SearchResponseDeserializer : ResponseDeserializable<SearchResponseZona> {

        override fun deserialize(content: String): SearchResponseZona {
            val jsonObject = JsonParser().parse(content).asJsonObject

            val items = arrayListOf<SearchZona>()
            jsonObject.getAsJsonArray("items").run {
                // Results keep the order they have in the JSON array.
                forEach { items.add(SiteApi.gson.fromJson(it, SearchZona::class.java)) }
            }
            val paginationJson = jsonObject.getAsJsonObject("pagination")
            // num is read from the top-level object, while total_pages sits inside pagination.
            // Pageable receives totalPages first, then num, then the items.
            val num = jsonObject.getAsJsonPrimitive("num").asInt
            val totalPages = paginationJson.getAsJsonPrimitive("total_pages").asInt
            val content = Pageable(totalPages, num, items)
            return SearchResponseZona(content)
        }
    }

}
