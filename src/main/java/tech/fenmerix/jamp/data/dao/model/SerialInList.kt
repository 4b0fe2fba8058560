/*
 * A short serial entry for lists, with its id, title, caption, poster, URL and optional info. It
 * travels through a Parcel: writeToParcel writes the id and then five strings.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

data class SerialInList(val id: Int,
                        val title: String,
                        val caption: String,
                        val poster: String,
                        val url: String,
                        val info: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(caption)
        parcel.writeString(poster)
        parcel.writeString(url)
        parcel.writeString(info)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SerialInList> {
            // The values are read in the order they were written: the id first, then title,
            // caption, poster, url and info.
            override fun createFromParcel(parcel: Parcel) =
                    SerialInList(parcel.readInt(), parcel.readString(),
                            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<SerialInList?> = arrayOfNulls(size)
        }
    }
}
