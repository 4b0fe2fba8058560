/*
 * Holds one favourite entry. Its Gson names let it be parsed from JSON, and its hand-written
 * Parcelable form lets it pass between Android components. The parcel constructor and
 * writeToParcel must handle the six fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Favourites(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("caption") val caption: String,
    @SerializedName("poster") val poster: String,
    @SerializedName("url") val url: String,
    @SerializedName("providerType") val providerType: Int
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes: an int, four strings, then an int.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt())

    /**
     * Reordering any write here without changing the constructor shifts every later read and
     * corrupts the rebuilt object.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(caption)
        parcel.writeString(poster)
        parcel.writeString(url)
        parcel.writeInt(providerType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Favourites> {
        override fun createFromParcel(parcel: Parcel): Favourites {
            return Favourites(parcel)
        }

        /**
         * The slots start as null and are filled in by the caller.
         */
        override fun newArray(size: Int): Array<Favourites?> {
            return arrayOfNulls(size)
        }
    }
}
