/*
 * Holds one entry of six strings (title, pid, eid, season, url and referer) and writes them to a
 * Parcel in that order.
 */
package tech.fenmerix.jamp.data.dao.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Seria(
        val title: String,
        var pid: String,
        val eid: String,
        val season: String,
        val url: String,
        val referer: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(pid)
        parcel.writeString(eid)
        parcel.writeString(season)
        parcel.writeString(url)
        parcel.writeString(referer)
    }

    companion object CREATOR : Parcelable.Creator<Seria> {
        override fun createFromParcel(parcel: Parcel): Seria {
            // Reads the six strings back in exactly the write order. Because every field is a
            // string, swapping any two writes or reads would not fail; it would silently put
            // values in the wrong fields.
            return Seria(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Seria?> {
            return arrayOfNulls(size)
        }
    }
}
