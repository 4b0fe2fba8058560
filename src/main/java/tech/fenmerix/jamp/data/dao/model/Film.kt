/*
 * Carries one film's details, cast and translators, and flattens them to a Parcel by hand,
 * including the nested Actor and Translator lists. writeToParcel and the Parcel constructor work
 * as a pair. Each list goes out as its size followed by each element's own parcel form, and the
 * boolean goes out as an int. Both sides must therefore keep the same field order.
 */
package tech.fenmerix.jamp.data.dao.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Film(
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
    val isTrailer: Boolean = false,
    val vid: Int = -1,
    val translators: ArrayList<Translator> = ArrayList(),
    val defaultTranslator: String = "HDRezka Studio"
) : Parcelable {
    /**
     * For a film with two actors, this reads eight strings, the int 2 and two Actor records, and
     * only then reaches playerUrl.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            // the element count is written before the elements
            parcel.readInt().let { count ->
                ArrayList<Actor>(count).apply {
                    repeat(count) {
                        add(Actor.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt().let { count ->
                ArrayList<Translator>(count).apply {
                    repeat(count) {
                        add(Translator.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(titleOrig)
        parcel.writeString(poster)
        parcel.writeString(description)
        parcel.writeString(info)
        parcel.writeString(rateImdb)
        parcel.writeString(rateKP)
        parcel.writeInt(actors.size)
        actors.forEach {
            // Each actor's fields follow the count directly, and the constructor's repeat loop
            // reads them back with Actor.CREATOR.
            it.writeToParcel(parcel, 0)
        }
        parcel.writeString(playerUrl)
        parcel.writeInt(if (isTrailer) 1 else 0)
        parcel.writeInt(vid)
        parcel.writeInt(translators.size)
        translators.forEach {
            it.writeToParcel(parcel, 0)
        }
        // This is written last, so it must stay the final read in the constructor.
        parcel.writeString(defaultTranslator)
    }

    companion object CREATOR : Parcelable.Creator<Film> {
        override fun createFromParcel(parcel: Parcel): Film {
            return Film(parcel)
        }

        override fun newArray(size: Int): Array<Film?> {
            return arrayOfNulls(size)
        }
    }
}
