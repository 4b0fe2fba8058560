/*
 * Carries one search result (id, title, caption, poster, url, optional info and media type)
 * through an Android Parcel. writeToParcel and the private Parcel constructor must keep the same
 * field order, because Parcel values are read back strictly in the order they were written.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable
import tech.fenmerix.jamp.util.ContentUtils

data class SearchOfx(
        val id: Int,
        val title: String,
        val caption: String,
        val poster: String,
        val url: String,
        val info: String?,
        val type: ContentUtils.MediaType) : Parcelable {

    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            ContentUtils.MediaType.valueOf(parcel.readString()!!))


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(caption)
        parcel.writeString(poster)
        parcel.writeString(url)
        parcel.writeString(info)
        // The type is stored by its enum constant name and rebuilt with valueOf, so reading fails
        // if that name no longer matches a MediaType constant.
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchOfx> {
        override fun createFromParcel(parcel: Parcel): SearchOfx {
            return SearchOfx(parcel)
        }

        override fun newArray(size: Int): Array<SearchOfx?> {
            return arrayOfNulls(size)
        }
    }
}
