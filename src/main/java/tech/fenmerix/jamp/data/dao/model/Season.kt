/*
 * Groups a titled, numbered list of Seria entries and flattens it into a Parcel as title, id, item
 * count, then each Seria in list order.
 */
package tech.fenmerix.jamp.data.dao.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Season(
        val title: String,
        val id: Int,
        val series: ArrayList<Seria>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title);
        parcel.writeInt(id);
        // The count written here tells createFromParcel how many Seria records to read back, and
        // each record is read in the same list order. An empty list writes 0 and reads back as an
        // empty list.
        parcel.writeInt(series.size);
        series.forEach {
            it.writeToParcel(parcel, 0);
        }
    }

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season {
            val title = parcel.readString();
            val id = parcel.readInt();
            val size = parcel.readInt();

            val series = ArrayList<Seria>(size);

            repeat(size) {
                series.add(Seria.createFromParcel(parcel));
            }

            return Season(title, id, series);
        }

        override fun newArray(size: Int): Array<Season?> {
            return arrayOfNulls(size);
        }
    }
}
