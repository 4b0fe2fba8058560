/*
 * Carries a server reply of three nullable strings, which Gson fills from the result, caption and
 * data fields and which are parcelled as three strings in that order.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ServerResponse(@SerializedName("result") val result: String?, @SerializedName("caption") val caption: String?, @SerializedName("data") val data: String?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ServerResponse> {
        override fun createFromParcel(parcel: Parcel): ServerResponse {
            // Reads back in the same order writeToParcel writes. Parcel string calls carry null,
            // so absent fields stay null after the round trip.
            return ServerResponse(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ServerResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(caption)
        parcel.writeString(data)
    }
}
