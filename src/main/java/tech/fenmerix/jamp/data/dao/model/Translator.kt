/*
 * Holds a translator entry: a title, two int ids and a url that defaults to empty, parcelled as
 * string, int, int, string. The constructor must read the fields in that same order, and the
 * companion named CREATOR acts as the static creator that Android looks up.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

data class Translator(val title: String, val id: Int, val pid: Int, val url: String = "") : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(id)
        parcel.writeInt(pid)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Translator> {
        override fun createFromParcel(parcel: Parcel): Translator {
            return Translator(parcel)
        }

        override fun newArray(size: Int): Array<Translator?> {
            return arrayOfNulls(size)
        }
    }
}
