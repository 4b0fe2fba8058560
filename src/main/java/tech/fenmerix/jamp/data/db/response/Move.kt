/*
 * Carries one stored move record and makes it Parcelable by hand, so it can be passed between
 * Android components. writeToParcel and CREATOR must write and read the fields in exactly the same
 * order and with the same types.
 */
package tech.fenmerix.jamp.data.db.response

import android.os.Parcel
import android.os.Parcelable

data class Move(

        val id: Int?,

        val token: String,

        val title: String,

        val poster: String,

        val url: String,

        val caption: String,

        val providerType: Int,

        val videoType: Int

) : Parcelable {

    /**
     * Example: id 7 writes 1 then 7, while a null id writes only 0, so the reader knows whether an
     * id follows before it reads token.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // A presence flag precedes the nullable id
            if (id != null) {
                writeInt(1)
                writeInt(id)
            } else {
                writeInt(0)
            }
            writeString(token)
            writeString(title)
            writeString(poster)
            writeString(url)
            writeString(caption)
            writeInt(providerType)
            writeInt(videoType)
        }
    }

    /**
     * Zero means no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Move> {
            override fun createFromParcel(parcel: Parcel): Move {
                return Move(if(parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<Move?> {
                return arrayOfNulls(size)
            }
        }
    }
}
