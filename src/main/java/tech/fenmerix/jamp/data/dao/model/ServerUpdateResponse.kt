/*
 * Maps a server reply with result, version, an integer build and url fields from JSON through
 * Gson, and copies it through a Parcel in that same field order.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ServerUpdateResponse(@SerializedName("result") val result: String,
                                @SerializedName("version") val version: String,
                                @SerializedName("build") val build: Int,
                                @SerializedName("url") val url: String) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ServerUpdateResponse> {
        override fun createFromParcel(parcel: Parcel): ServerUpdateResponse {
            // The reader must follow the write order of string, string, int, string. build is the
            // only int, so moving it on one side would also misalign url.
            return ServerUpdateResponse(parcel.readString(),
                    parcel.readString(), parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ServerUpdateResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(version)
        // build is written as an int between the first two strings and url, matching the readInt
        // in createFromParcel.
        parcel.writeInt(build)
        parcel.writeString(url)
    }
}
