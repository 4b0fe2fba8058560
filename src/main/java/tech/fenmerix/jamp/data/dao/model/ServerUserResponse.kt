/*
 * Carries a server reply that Gson fills from the JSON keys result, caption and data, and is
 * Parcelable so it can move between Android components. Writing and reading must follow the same
 * order: the two strings first, then the user's fields.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ServerUserResponse(
        @SerializedName("result")
        val result: String?,
        @SerializedName("caption")
        val caption: String?,
        @SerializedName("data")
        val user: User) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            User.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(caption)
        // The user's fields are written straight into this parcel with no wrapper or marker, so
        // the constructor must read them through User.CREATOR right after the two strings.
        user.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServerUserResponse> {
            override fun createFromParcel(parcel: Parcel): ServerUserResponse {
                return ServerUserResponse(parcel)
            }

            override fun newArray(size: Int): Array<ServerUserResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
