/*
 * Holds playback lookup data that Gson parses from the JSON keys named in the SerializedName
 * annotations, and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor share one layout: strings go in declaration order, and each nullable number
 * or list is preceded by a 0/1 presence flag. Any field that is added or moved must be changed in
 * both places, at the same position.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Balancer (
	@SerializedName("video_token") val videoToken: String?,
	@SerializedName("serial_token") val serialToken: String?,
	@SerializedName("serial_group") val serialGroup: String?,
	@SerializedName("trailer_token") val trailerToken: String?,
	@SerializedName("content_type") val contentType: String?,
	@SerializedName("proto") val protocol: String?,
	@SerializedName("partner_id") val partnerId: Int?,
	@SerializedName("domain_id") val domainId: Int?,
	@SerializedName("host") val host: String?,
	@SerializedName("ref_url") var refUrl: String,
	@SerializedName("ref") var ref: String,
	@SerializedName("seasons") val seasons: ArrayList<Int>?,
	@SerializedName("episodes") val episodes: ArrayList<Int>?,
	@SerializedName("season") var season: Int?,
	@SerializedName("episode") var episode: Int?,
	val mwAdb: String = "false"
): Parcelable {

	companion object CREATOR : Parcelable.Creator<Balancer> {
		override fun createFromParcel(parcel: Parcel): Balancer {
			return Balancer(parcel)
		}

		override fun newArray(size: Int): Array<Balancer?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * Rebuilds an instance by consuming values in exactly the order writeToParcel produced them,
	 * so any mismatch shifts every later read. In each conditional the flag is read before the
	 * value, because Kotlin evaluates the condition first.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			if (parcel.readInt() != 0) parcel.readInt() else null,
			if (parcel.readInt() != 0) parcel.readInt() else null,
			parcel.readString(),
			parcel.readString()!!,
			parcel.readString()!!,
			if (parcel.readInt() != 0) parcel.readInt().let { count -> ArrayList<Int>(count).apply { repeat(count) { add(parcel.readInt()) } } } else null,
			if (parcel.readInt() != 0) parcel.readInt().let { count -> ArrayList<Int>(count).apply { repeat(count) { add(parcel.readInt()) } } } else null,
			if (parcel.readInt() != 0) parcel.readInt() else null,
			if (parcel.readInt() != 0) parcel.readInt() else null,
			parcel.readString()!!
	) {
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(videoToken)
		parcel.writeString(serialToken)
		parcel.writeString(serialGroup)
		parcel.writeString(trailerToken)
		parcel.writeString(contentType)
		parcel.writeString(protocol)
		// The flag keeps null and 0 apart: a null partnerId writes only 0, while a partnerId of 0
		// writes 1 then 0.
		if (partnerId == null) parcel.writeInt(0) else {
			parcel.writeInt(1)
			parcel.writeInt(partnerId)
		}
		if (domainId == null) parcel.writeInt(0) else {
			parcel.writeInt(1)
			parcel.writeInt(domainId)
		}
		parcel.writeString(host)
		parcel.writeString(refUrl)
		parcel.writeString(ref)
		if (seasons == null) parcel.writeInt(0) else {
			parcel.writeInt(1)
			// Lists are written as flag, size, then elements. For example, seasons [1, 2, 3]
			// writes 1, 3, 1, 2, 3, and the constructor reads the size to learn how many ints
			// follow.
			parcel.writeInt(seasons.size)
			for (v in seasons) parcel.writeInt(v)
		}
		if (episodes == null) parcel.writeInt(0) else {
			parcel.writeInt(1)
			parcel.writeInt(episodes.size)
			for (v in episodes) parcel.writeInt(v)
		}
		if (season == null) parcel.writeInt(0) else {
			parcel.writeInt(1)
			// season is a var, so the null check cannot smart-cast it, and !! asserts non-null
			// instead.
			parcel.writeInt(season!!)
		}
		if (episode == null) parcel.writeInt(0) else {
			parcel.writeInt(1)
			parcel.writeInt(episode!!)
		}
		parcel.writeString(mwAdb)
	}
}
