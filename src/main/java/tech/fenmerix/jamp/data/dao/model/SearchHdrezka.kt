/*
 * A search result with id, text fields, link, optional info and a media type, passed through a
 * Parcel in a fixed field order.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

import tech.fenmerix.jamp.util.ContentUtils.MediaType

data class SearchHdrezka(
	val id: Int, val title: String, val caption: String,
	val poster: String, val url: String, val info: String?,
	val type: MediaType
) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(id)
		parcel.writeString(title)
		parcel.writeString(caption)
		parcel.writeString(poster)
		parcel.writeString(url)
		parcel.writeString(info)
		// The enum goes out as its constant name and comes back through valueOf, which throws
		// IllegalArgumentException if the name matches no MediaType constant.
		parcel.writeString(type.name)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SearchHdrezka> = object : Parcelable.Creator<SearchHdrezka> {
			override fun newArray(size: Int): Array<SearchHdrezka?> = arrayOfNulls(size)

			override fun createFromParcel(source: Parcel) = SearchHdrezka(
				source.readInt(), source.readString()!!, source.readString()!!,
				source.readString()!!, source.readString()!!, source.readString(),
				MediaType.valueOf(source.readString()!!)
			)
		}
	}
}
