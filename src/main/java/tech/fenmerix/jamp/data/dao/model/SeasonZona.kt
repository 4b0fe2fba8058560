/*
 * Pairs a season title with entries keyed by number in a TreeMap, and writes them to a Parcel as
 * title, entry count, then each key followed by its EpisodeZona.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable
import java.util.TreeMap

data class SeasonZona(
        val title: String,
        val series: TreeMap<Int, SerialZona.EpisodeZona>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title);
        parcel.writeInt(series.size);
        // TreeMap iterates in ascending key order, so keys 3 and 1 are written as 1 then 3. The
        // read side rebuilds the same sorted map, and a repeated key there would overwrite the
        // earlier entry.
        for (entry in series) {
            parcel.writeInt(entry.key);
            entry.value.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SeasonZona> {
        override fun createFromParcel(parcel: Parcel): SeasonZona {
            val title = parcel.readString();
            val size = parcel.readInt();
            val series = TreeMap<Int, SerialZona.EpisodeZona>()

            repeat(size) {
                series[parcel.readInt()] = SerialZona.EpisodeZona.createFromParcel(parcel)
            }

            return SeasonZona(title, series);
        }

        override fun newArray(size: Int): Array<SeasonZona?> {
            return arrayOfNulls(size);
        }
    }
}
