/*
 * Holds one search result that Gson fills from the JSON keys named in @SerializedName, and passes
 * it between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * share one field order. toString turns the result into a small JSON-style text with a built page
 * url.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import tech.fenmerix.jamp.util.AppSettings

data class SearchZona(
        @SerializedName("id") val id: Int,
        @SerializedName("cover") val poster: String,
        @SerializedName("name_rus") val title: String,
        @SerializedName("name_eng") val titleOrig: String?,
        @SerializedName("name_id") val urlId: String,
        @SerializedName("year") val year : String,
        @SerializedName("description") val caption: String,
        @SerializedName("serial") val serial: Boolean) : Parcelable {

    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(poster)
        parcel.writeString(title)
        parcel.writeString(titleOrig)
        parcel.writeString(urlId)
        parcel.writeString(year)
        parcel.writeString(caption)
        // serial goes out as the int 1 or 0, and the Parcel constructor reads any nonzero value
        // back as true.
        parcel.writeInt(if (serial) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The text leaves out titleOrig and year. The url joins the ZONA provider name, a path chosen
     * by serial, and urlId: for example, serial true with urlId abc gives the provider name
     * followed by /tvseries/abc, and serial false gives /movies/abc instead.
     */
    override fun toString(): String {
        return "{\"id\":" + id +
                ",\"title\":\"" + title +
                "\",\"caption\":\"" + caption +
                "\",\"poster\":\"" + poster +
                "\",\"url\":\"" + AppSettings.getProviderName(AppSettings.Provider.ZONA.ordinal) + (if (serial) "/tvseries/" else "/movies/") + urlId + "\"}"
    }

    companion object CREATOR : Parcelable.Creator<SearchZona> {
        override fun createFromParcel(parcel: Parcel): SearchZona {
            return SearchZona(parcel)
        }

        override fun newArray(size: Int): Array<SearchZona?> {
            return arrayOfNulls(size)
        }
    }
}
