/*
 * Carries the signed-in user's token and blocked flag as a Parcelable, and Gson fills the same two
 * fields by their SerializedName keys. The Parcel constructor reads the fields in the order
 * writeToParcel writes them: token, then blocked.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user, as the site's signin reply gives it under "data".
 */
data class User(
        @SerializedName("token")
        val token: String,
        @SerializedName("blocked")
        val blocked: Boolean) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        // blocked travels as an int, 1 for true and 0 for false. The constructor reads any
        // non-zero value as true.
        parcel.writeInt(if (blocked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
