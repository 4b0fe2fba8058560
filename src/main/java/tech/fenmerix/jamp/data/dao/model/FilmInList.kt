/*
 * A film summary for lists whose Parcel support is generated by @Parcelize; info is optional when
 * constructing.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FilmInList(
        val id: Int,
        val title: String,
        val caption: String,
        val poster: String,
        val url: String,
        val info: String = ""
) : Parcelable
