/*
 * Maps the person_info JSON reply onto these classes through SiteApi.gson, and ActorDeserializer
 * is the body parser handed to Fuel. name and photo are nullable, so a person without a photo
 * parses with photo set to null.
 */
package tech.fenmerix.jamp.data.dao.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.annotations.SerializedName
import tech.fenmerix.jamp.network.SiteApi

/**
 * The person_info reply: {"success": true, "person": {"name": ..., "photo": ...}}.
 */
data class ActorResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("person") val person: Person
) {
    data class Person(
        @SerializedName("name") val name: String?,
        @SerializedName("photo") val photo: String?
    )

    class ActorDeserializer : ResponseDeserializable<ActorResponse> {
        override fun deserialize(content: String): ActorResponse =
            SiteApi.gson.fromJson(content, ActorResponse::class.java)
    }
}
