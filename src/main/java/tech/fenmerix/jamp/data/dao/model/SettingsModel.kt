/*
 * Describes one settings row: an int image, a title, a summary and an int type code, and is
 * Parcelable so rows can move between Android components. The type codes sit in the named
 * companion and are read through getters, and the parcel constructor reads fields in the same
 * order that writeToParcel writes them.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

data class SettingsModel(
        val image: Int,
        val title: String, val summary: String,
        val settingsType: Int) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(image)
        parcel.writeString(title)
        parcel.writeString(summary)
        parcel.writeInt(settingsType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Holds type codes 0 to 4, from theme through provider editor. The fields are private, so
     * outside code reaches them only through these getters.
     */
    companion object SettingType {
        private val THEME = 0
        private var LANGUAGE = 1
        private var PROVIDER = 2
        private var CUSTOMIZATION = 3
        private var PROVIDER_EDITOR = 4

        fun getTHEME(): Int {
            return THEME
        }

        fun getLANGUAGE(): Int {
            return LANGUAGE
        }

        fun getPROVIDER(): Int {
            return PROVIDER
        }

        fun getCUSTOMIZATION(): Int {
            return CUSTOMIZATION
        }

        fun getPROVIDER_EDITOR(): Int {
            return PROVIDER_EDITOR
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SettingsModel> {
            override fun createFromParcel(parcel: Parcel): SettingsModel {
                return SettingsModel(parcel)
            }

            override fun newArray(size: Int): Array<SettingsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
