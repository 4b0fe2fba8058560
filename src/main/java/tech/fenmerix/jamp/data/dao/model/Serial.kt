/*
 * Holds the details of a TV serial: text fields, ratings, and lists of Actor, Season, Translator
 * and SeasonZona entries. It writes all of this into an Android Parcel and reads it back.
 * writeToParcel writes each string in turn, then each list as a count followed by its elements.
 * CREATOR reads the values back in exactly that order.
 */
package tech.fenmerix.jamp.data.dao.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The lint warning is suppressed because the required CREATOR field is declared in the companion
 * object below.
 */
@SuppressLint("ParcelCreator")
data class Serial(val url: String?,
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
                  val seasonsAll: ArrayList<SeasonZona> = arrayListOf()) : Parcelable {

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(titleOrig)
        parcel.writeString(poster)
        parcel.writeString(description)
        parcel.writeString(info)
        parcel.writeString(rateImdb)
        parcel.writeString(rateKP)
        // A list is written as its size first, so that the reader knows how many records follow;
        // two actors write 2 and then two Actor records.
        parcel.writeInt(actors.size)
        // Elements are written inline with their own writeToParcel, not as tagged Parcelables, so
        // the reader must call the matching CREATOR directly.
        actors.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(playerUrl)
        parcel.writeInt(seasons.size)
        seasons.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(translators.size)
        translators.forEach { it.writeToParcel(parcel, 0) }
        // seasonsAll defaults to empty, so it still writes a count of 0, which the reader
        // consumes.
        parcel.writeInt(seasonsAll.size)
        seasonsAll.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Serial> {
            // Any change of order on only one side shifts every later read onto the wrong value.
            override fun createFromParcel(parcel: Parcel): Serial {
                val url = parcel.readString()
                val title = parcel.readString()
                val titleOrig = parcel.readString()
                val poster = parcel.readString()
                val description = parcel.readString()
                val info = parcel.readString()
                val rateImdb = parcel.readString()
                val rateKP = parcel.readString()
                val actorSize = parcel.readInt()
                val actors = mutableListOf<Actor>().apply {
                    // A count of 0 reads nothing and leaves the list empty.
                    repeat(actorSize) {
                        add(Actor.CREATOR.createFromParcel(parcel))
                    }
                }
                val playerUrl = parcel.readString()
                val seasonSize = parcel.readInt()
                val seasons = mutableListOf<Season>().apply {
                    repeat(seasonSize) {
                        add(Season.CREATOR.createFromParcel(parcel))
                    }
                }
                val translatorSize = parcel.readInt()
                val translators = mutableListOf<Translator>().apply {
                    repeat(translatorSize) {
                        add(Translator.CREATOR.createFromParcel(parcel))
                    }
                }
                val seasonsAllSize = parcel.readInt()
                val seasonsAll = mutableListOf<SeasonZona>().apply {
                    repeat(seasonsAllSize) {
                        add(SeasonZona.CREATOR.createFromParcel(parcel))
                    }
                }
                // The lists are copied into ArrayList because the constructor takes ArrayList and
                // not a plain MutableList.
                return Serial(url, title, titleOrig, poster, description, info, rateImdb, rateKP, ArrayList(actors),
                        playerUrl, ArrayList(seasons), ArrayList(translators), ArrayList(seasonsAll))
            }

            override fun newArray(size: Int): Array<Serial?> = arrayOfNulls(size)
        }
    }
}
