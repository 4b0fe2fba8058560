/*
 * Carries one actor between Android components as a Parcelable. A Parcel has no field names, so
 * writeToParcel and the Parcel constructor must handle the five fields in the same order: url,
 * name, cover, id, pid. CREATOR is what the platform calls to rebuild an Actor through that
 * constructor.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An actor of a film, serial or mult. id and pid are the site's person ids (-1 when the page gives
 * none); a null cover is looked up by them.
 */
data class Actor(val url: String, val name: String, var cover: String?, val id: Int = -1, val pid: Int = -1) : Parcelable {

    /**
     * url and name are non-null types and are always written, so they are read with !!. cover
     * keeps a written null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(name)
        parcel.writeString(cover)
        parcel.writeInt(id)
        parcel.writeInt(pid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Actor> {
        override fun createFromParcel(parcel: Parcel): Actor {
            return Actor(parcel)
        }

        override fun newArray(size: Int): Array<Actor?> {
            return arrayOfNulls(size)
        }
    }
}
