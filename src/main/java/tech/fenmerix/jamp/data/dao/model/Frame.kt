/*
 * Holds one response object whose fields are filled by Gson through the serialized names success,
 * message, episodes, player, seasons and url. Every field is nullable. The class is Parcelable by
 * hand so it can travel in a Bundle or Intent. writeToParcel and CREATOR must handle the same
 * fields in the same order.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Frame(
        @SerializedName("success") val success: Boolean?,
        @SerializedName("message") val message: String?,
        @SerializedName("episodes") val episodes: String?,
        @SerializedName("player") val player: String?,
        @SerializedName("seasons") val seasons: String?,
        @SerializedName("url") val url: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written in declaration order. If createFromParcel read them in any other order,
     * every later value would shift into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // a null success is written as a single 0, otherwise 1 followed by the value
        if (success != null) {
            writeInt(1)
            writeInt(if (success == true) 1 else 0)
        } else {
            writeInt(0)
        }
        writeString(message)
        writeString(episodes)
        writeString(player)
        writeString(seasons)
        writeString(url)
        // Unit is the value of the with block, which gives the expression body the Unit return
        // type that writeToParcel requires.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Frame> = object : Parcelable.Creator<Frame> {

            override fun createFromParcel(parcel: Parcel): Frame {
                // A leading 0 yields null and no second int is read. For example, the ints 1, 0
                // yield false, and 1, 1 yield true.
                val success = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                val message = parcel.readString()
                val episodes = parcel.readString()
                val player = parcel.readString()
                val seasons = parcel.readString()
                val url = parcel.readString()

                return Frame(
                        success,
                        message,
                        episodes,
                        player,
                        seasons,
                        url
                )
            }

            override fun newArray(size: Int): Array<Frame?> = arrayOfNulls(size)
        }
    }
}
