/*
 * Pairs a token with a Long position, mapped by Gson from the matching JSON keys.
 */
package tech.fenmerix.jamp.data.db.response

import com.google.gson.annotations.SerializedName

data class Views(

        @SerializedName("token")
        val token: String,

        @SerializedName("position")
        val position: Long

)
