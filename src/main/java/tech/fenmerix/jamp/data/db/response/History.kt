/*
 * Wraps one token string, read by Gson from the JSON key token.
 */
package tech.fenmerix.jamp.data.db.response

import com.google.gson.annotations.SerializedName

data class History(

        @SerializedName("token")
        val token: String

)
