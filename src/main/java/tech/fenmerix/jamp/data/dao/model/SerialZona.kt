/*
 * Holds episodes from a JSON reply keyed by an integer, filled by Gson through the SerializedName
 * names, and copies them through a Parcel. The TreeMap keeps its keys in ascending order, so
 * writeToParcel emits the entry count and then each key followed by its episode in that order.
 * createFromParcel reads the pairs back the same way.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.TreeMap

data class SerialZona(@SerializedName("items") val items: TreeMap<Int, EpisodeZona>) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SerialZona> {
        override fun createFromParcel(parcel: Parcel): SerialZona {
            val items = TreeMap<Int, EpisodeZona>()
            // The count is read once when the range is built. Each pass then reads a key before
            // its episode, and a count of 0 gives an empty map.
            for (i in 0 until parcel.readInt()) {
                items[parcel.readInt()] = EpisodeZona.createFromParcel(parcel)
            }
            return SerialZona(items)
        }

        override fun newArray(size: Int): Array<SerialZona?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        items.forEach {
            parcel.writeInt(it.key)
            it.value.writeToParcel(parcel, 0)
        }
    }

    /**
     * id is filled from the JSON field mobi_link_id, and the parcel stores title, episode and id
     * in that order.
     */
    data class EpisodeZona(@SerializedName("title") val title: String,
                           @SerializedName("episode") val episode: String,
                           @SerializedName("mobi_link_id") val id: Int) : Parcelable {
        companion object CREATOR : Parcelable.Creator<EpisodeZona> {
            override fun createFromParcel(parcel: Parcel): EpisodeZona {
                return EpisodeZona(parcel.readString(), parcel.readString(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<EpisodeZona?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(episode)
            parcel.writeInt(id)
        }
    }
}
