/*
 * Parses a history reply by running each element of its data array through the shared SiteApi Gson
 * into History objects, keeping the reply order. No paging information is read.
 */
package tech.fenmerix.jamp.data.dao.deserializer

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import tech.fenmerix.jamp.data.db.response.History
import tech.fenmerix.jamp.network.SiteApi

data class HistoryGetResponse(val items: ArrayList<History>) {
    class HistoryGetResponseDeserializer : ResponseDeserializable<HistoryGetResponse> {
        override fun deserialize(content: String): HistoryGetResponse {
            val parser: JsonElement = JsonParser().parse(content)
            val jsonObject = parser.asJsonObject
            val historyList: ArrayList<History> = arrayListOf()
            // When data is JSON null the result holds an empty list rather than failing, so
            // callers can iterate items without a null check.
            if (jsonObject.get("data") != JsonNull.INSTANCE) {
                val jsonArray: JsonArray = jsonObject.getAsJsonArray("data")
                jsonArray.forEach {
                    val history: History = SiteApi.gson.fromJson(it, History::class.java)
                    historyList.add(history)
                }
            }

            return HistoryGetResponse(items = historyList)
        }
    }
}
