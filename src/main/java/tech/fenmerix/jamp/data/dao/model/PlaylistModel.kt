/*
 * Describes a playlist with optional mp4 and m3u8 links and optional subtitles, mapped from JSON
 * keys by Gson and kept by name during shrinking through Keep. Both it and its nested Subtitles
 * also flatten into a Parcel, with the subtitles carried behind an int presence flag.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import proguard.annotation.Keep

@Keep
data class PlaylistModel(
	@SerializedName("mp4") val mp4: String?,
	@SerializedName("m3u8") val m3u8: String?,
	@SerializedName("subtitles") val subtitles: Subtitles?
) : Parcelable {

	@Keep
	data class Subtitles(
		@SerializedName("master_vtt") val masterVtt: String,
		@SerializedName("slave_vtt") val slaveVtt: String?
	) : Parcelable {

		override fun describeContents() = 0

		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(masterVtt)
			dest.writeString(slaveVtt)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Subtitles> = object : Parcelable.Creator<Subtitles> {
				override fun newArray(size: Int): Array<Subtitles?> = arrayOfNulls(size)

				// The master track must be present, while the slave track may read back as null.
				override fun createFromParcel(source: Parcel) = Subtitles(
					source.readString()!!,
					source.readString()
				)
			}
		}
	}

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(mp4)
		dest.writeString(m3u8)
		// presence flag followed by the subtitles themselves
		if (subtitles != null) {
			dest.writeInt(1)
			subtitles.writeToParcel(dest, 0)
		} else {
			dest.writeInt(0)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PlaylistModel> = object : Parcelable.Creator<PlaylistModel> {
			override fun newArray(size: Int): Array<PlaylistModel?> = arrayOfNulls(size)

			// The flag is read after both links and before the subtitle fields; any nonzero value,
			// not only 1, counts as present, and 0 yields null subtitles without reading further.
			override fun createFromParcel(source: Parcel) = PlaylistModel(
				source.readString(),
				source.readString(),
				if (source.readInt() != 0) Subtitles.CREATOR.createFromParcel(source) else null
			)
		}
	}

}
