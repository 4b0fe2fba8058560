/*
 * Holds one list entry's id, title, caption, poster, url and optional info, and flattens them into
 * a Parcel and back; writeToParcel and CREATOR must keep the same field order, because a Parcel
 * stores values without names.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

data class MultInList(
	val id: Int, val title: String, val caption: String,
	val poster: String, val url: String, val info: String?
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
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<MultInList> = object : Parcelable.Creator<MultInList> {
			override fun newArray(size: Int): Array<MultInList?> = arrayOfNulls(size)

			// Reads in write order; only info may come back null, while the other strings are
			// asserted non-null.
			override fun createFromParcel(source: Parcel) = MultInList(
				source.readInt(), source.readString()!!, source.readString()!!,
				source.readString()!!, source.readString()!!, source.readString()
			)
		}
	}
}
