/*
 * Parses a views reply the same way as the history one. Each element of the data array becomes a
 * Views object via the shared SiteApi Gson, in reply order.
 */
package tech.fenmerix.jamp.data.dao.deserializer

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import tech.fenmerix.jamp.data.db.response.Views
import tech.fenmerix.jamp.network.SiteApi

data class ViewsGetResponse(val items: ArrayList<Views>) {
    class ViewsGetResponseDeserializer : ResponseDeserializable<ViewsGetResponse> {
        override fun deserialize(content: String): ViewsGetResponse {
            val parser: JsonElement = JsonParser().parse(content)
            val jsonObject = parser.asJsonObject
            val viewsList: ArrayList<Views> = arrayListOf()
            // When data is JSON null the result holds an empty list, so items is never null in
            // that case.
            if (jsonObject.get("data") != JsonNull.INSTANCE) {
                val jsonArray: JsonArray = jsonObject.getAsJsonArray("data")
                jsonArray.forEach {
                    val views: Views = SiteApi.gson.fromJson(it, Views::class.java)
                    viewsList.add(views)
                }
            }

            return ViewsGetResponse(items = viewsList)
        }
    }
}
