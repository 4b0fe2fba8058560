/*
 * Parses the body of a favourite-add reply into a ServerResponse with the shared SiteApi Gson and
 * wraps it. Fuel calls deserialize with the body as a string.
 */
package tech.fenmerix.jamp.data.dao.deserializer

import com.github.kittinunf.fuel.core.ResponseDeserializable
import tech.fenmerix.jamp.data.dao.model.ServerResponse
import tech.fenmerix.jamp.network.SiteApi

data class FavouritesAddResponse(val response: ServerResponse) {
    class FavouritesAddResponseDeserializer : ResponseDeserializable<FavouritesAddResponse> {
        override fun deserialize(content: String): FavouritesAddResponse {
            val response: ServerResponse = SiteApi.gson.fromJson(content, ServerResponse::class.java)
            return FavouritesAddResponse(response)
        }
    }
}
