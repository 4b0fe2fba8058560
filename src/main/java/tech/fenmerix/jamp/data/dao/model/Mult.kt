/*
 * Holds one title's strings, ratings, player url and trailer flag, plus lists of Actor, Season and
 * Translator, and copies all of it through a Parcel by hand. Each list is written as its size
 * followed by each element's own writeToParcel. Reading takes that size and calls the element
 * type's CREATOR that many times. The order must match on both sides, and each nested type must
 * read back exactly what it wrote.
 */
package tech.fenmerix.jamp.data.dao.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Mult(
        val url: String?,
        val title: String?,
        val titleOrig: String?,
        val poster: String?,
        val description: String?,
        val info: String?,
        val rateImdb: String?,
        val rateKP: String?,
        val actors: ArrayList<Actor>,
        val playerUrl: String?,
        val seasons: ArrayList<Season>,
        val translators: ArrayList<Translator>,
        val isTrailer: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        this.writeString(url)
        this.writeString(title)
        this.writeString(titleOrig)
        this.writeString(poster)
        this.writeString(description)
        this.writeString(info)
        this.writeString(rateImdb)
        this.writeString(rateKP)
        // The size prefix tells the reader how many Actor records follow. For example, 2 actors
        // write the int 2 and then two Actor records, and the reader calls Actor.CREATOR twice.
        this.writeInt(actors.size)
        actors.forEach {
            it.writeToParcel(parcel, 0)
        }
        // playerUrl sits between actors and seasons here, matching its position in the
        // constructor, which the reader follows.
        this.writeString(playerUrl)
        this.writeInt(seasons.size)
        seasons.forEach {
            it.writeToParcel(parcel, 0)
        }
        this.writeInt(translators.size)
        translators.forEach {
            it.writeToParcel(parcel, 0)
        }
        // The flag is stored as an int, and the reader treats any non-zero value as true.
        this.writeInt(if (isTrailer) 1 else 0)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Mult> = object : Parcelable.Creator<Mult> {

            override fun createFromParcel(parcel: Parcel): Mult {
                // Kotlin evaluates arguments left to right, so the Parcel is read in constructor
                // parameter order, which is the write order above.
                return Mult(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        arrayListOf<Actor>().apply { repeat(parcel.readInt()) { this.add(Actor.CREATOR.createFromParcel(parcel)) } },
                        parcel.readString(),
                        arrayListOf<Season>().apply { repeat(parcel.readInt()) { this.add(Season.CREATOR.createFromParcel(parcel)) } },
                        arrayListOf<Translator>().apply { repeat(parcel.readInt()) { this.add(Translator.CREATOR.createFromParcel(parcel)) } },
                        parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Mult?> = arrayOfNulls(size)
        }
    }
}
