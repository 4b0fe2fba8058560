/*
 * Carries an image URL and caption text across Android components via a Parcel, where
 * writeToParcel writes both strings and CREATOR reads them back in the same order.
 */
package ru.mitadex.android.data.dao.model

import android.os.Parcel
import android.os.Parcelable

data class SliderModel(val imageUrl: String,
                       val text: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(imageUrl)
            writeString(text)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SliderModel> = object : Parcelable.Creator<SliderModel> {
            override fun createFromParcel(parcel: Parcel): SliderModel = with(parcel) {
                // The reads must match the write order, imageUrl then text, or the two fields come
                // back swapped.
                SliderModel(readString(), readString())
            }

            override fun newArray(size: Int): Array<SliderModel?> = arrayOfNulls(size)
        }
    }
}
