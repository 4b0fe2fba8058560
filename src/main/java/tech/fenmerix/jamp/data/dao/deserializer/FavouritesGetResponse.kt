/*
 * Turns a favourites reply into a Pageable. Each element of the items array is parsed into a
 * Favourites by the shared SiteApi Gson, and total_count is read as an int. The page size given to
 * the deserializer then sets the last page number.
 */
package tech.fenmerix.jamp.data.dao.deserializer

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import tech.fenmerix.jamp.data.dao.Pageable
import tech.fenmerix.jamp.data.dao.model.Favourites
import tech.fenmerix.jamp.network.SiteApi

data class FavouritesGetResponse(val items: Pageable<Favourites>) {
    class FavouritesGetResponseDeserializer(private val pageSize: Int) : ResponseDeserializable<FavouritesGetResponse> {
        override fun deserialize(content: String): FavouritesGetResponse {
            val parser: JsonElement = JsonParser().parse(content)
            val jsonObject = parser.asJsonObject
            val favouritesList: ArrayList<Favourites> = arrayListOf()
            // When items is JSON null the list stays empty, but total_count is still read.
            if (jsonObject.get("items") != JsonNull.INSTANCE) {
                val jsonArray: JsonArray = jsonObject.getAsJsonArray("items")
                jsonArray.forEach {
                    val favourites: Favourites = SiteApi.gson.fromJson(it, Favourites::class.java)
                    favouritesList.add(favourites)
                }
            }

            // For example, total_count 45 with pageSize 20 gives 44/20+1 = 3. total_count 0 gives
            // -1/20+1 = 1, because Kotlin integer division truncates toward zero. A pageSize of 0
            // throws ArithmeticException.
            val primitive: JsonPrimitive = jsonObject.getAsJsonPrimitive("total_count")
            val totalCount: Int = primitive.asInt
            // Number of pages needed to hold totalCount items
            val lastPage: Int = (totalCount - 1) / pageSize + 1

            val pageable = Pageable(
                    last = lastPage,
                    totalCount = totalCount,
                    items = favouritesList)
            return FavouritesGetResponse(items = pageable)
        }
    }
}
