/*
 * Holds a title, an episode label and a mutable id, and moves them through a Parcel as three
 * strings.
 */
package tech.fenmerix.jamp.data.dao.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class SeriaZona(
        val title: String,
        val episode: String,
        var id: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(episode)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<SeriaZona> {
        override fun createFromParcel(parcel: Parcel): SeriaZona {
            // Arguments follow writeToParcel's order of title, episode, id. Since all three are
            // strings, a mismatch would not fail but would swap values.
            return SeriaZona(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SeriaZona?> {
            return arrayOfNulls(size)
        }
    }
}
