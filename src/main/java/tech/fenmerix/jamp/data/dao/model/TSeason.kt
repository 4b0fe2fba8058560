/*
 * Models a three-level tree that can be parcelled: a translator name, its seasons, and each
 * season's episodes (TSeria) with ids, url and referer. Each list is written as an int count
 * followed by its elements inline. On reading, that count pre-sizes an ArrayList and sets how many
 * nested records to read. Each level's companion is named CREATOR and implements
 * Parcelable.Creator itself.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

data class TSeason(val translatorName: String, var seasons: ArrayList<TSeasons>): Parcelable {
    /**
     * Reads the count, then that many seasons. For example, a count of 2 means two
     * TSeasons.CREATOR calls, and each one reads its own title, count and episodes before the next
     * call starts.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt().let { size ->
                ArrayList<TSeasons>(size).apply {
                    repeat(size) { add(TSeasons.CREATOR.createFromParcel(parcel)) }
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(translatorName)
        // The size goes first so the reader knows how many nested records follow; the parcel has
        // no other marker for where the list ends.
        parcel.writeInt(seasons.size)
        for (season in seasons) {
            season.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on TSeason, which is
     * what Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<TSeason> {
        override fun createFromParcel(parcel: Parcel): TSeason {
            return TSeason(parcel)
        }

        override fun newArray(size: Int): Array<TSeason?> {
            return arrayOfNulls(size)
        }
    }

    data class TSeasons(val title: String, var series: ArrayList<TSeria>): Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt().let { size ->
                    ArrayList<TSeria>(size).apply {
                        repeat(size) { add(TSeria.CREATOR.createFromParcel(parcel)) }
                    }
                }) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(series.size)
            for (seria in series) {
                seria.writeToParcel(parcel, 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TSeasons> {
            override fun createFromParcel(parcel: Parcel): TSeasons {
                return TSeasons(parcel)
            }

            override fun newArray(size: Int): Array<TSeasons?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * seasonId and episodeId may be null and default to empty, while referer is non-null and
     * defaults to empty.
     */
    data class TSeria(val title: String,
                      var id: String,
                      var seasonId: String? = "",
                      var episodeId: String? = "",
                      var url: String,
                      var referer: String = "") : Parcelable {
        /**
         * Reads six strings in write order. The !! on title, id, url and referer throws
         * NullPointerException if the parcel holds null at those positions, while seasonId and
         * episodeId pass null through.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(id)
            parcel.writeString(seasonId)
            parcel.writeString(episodeId)
            parcel.writeString(url)
            parcel.writeString(referer)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TSeria> {
            override fun createFromParcel(parcel: Parcel): TSeria {
                return TSeria(parcel)
            }

            override fun newArray(size: Int): Array<TSeria?> {
                return arrayOfNulls(size)
            }
        }
    }
}
