/*
 * Holds a video's files as a two-level tree of titled groups of titled links, and writes it into a
 * Parcel by hand. Each level writes a count and then its children. Each CREATOR reads that count,
 * presizes a list and rebuilds that many children through the nested CREATOR, so reading stays in
 * step with writing only while both sides keep this order. For example, one group "MP4" with two
 * files is written as 1, "MP4", 2, and then two title and url pairs.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * The files of one video, in titled groups (for example "MP4" and "M3U8")
 * @property list the groups
 */
data class VideoFile(val list: ArrayList<FileGroup>) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so that createFromParcel knows how many groups follow. An empty
        // list writes only 0.
        parcel.writeInt(list.size)
        list.forEach { it.writeToParcel(parcel, 0) }
    }

    /**
     * A titled group of `File` entries. Also Serializable: MultiVideoFile writes it with
     * writeSerializable.
     * @property title Title of the group
     * @property files Files belonging to the group
     */
    data class FileGroup(val title: String, var files: ArrayList<File>) : Parcelable, Serializable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(files.size)
            files.forEach { it.writeToParcel(parcel, 0) }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FileGroup> {

                override fun createFromParcel(parcel: Parcel): FileGroup {
                    val title = parcel.readString()!!
                    val size = parcel.readInt()
                    val files = ArrayList<File>(size)
                    // Reads exactly size files, each as the title then url that File.writeToParcel
                    // wrote. A size of 0 gives an empty, non-null list.
                    repeat(size) { files.add(File.CREATOR.createFromParcel(parcel)) }
                    return FileGroup(title, files)
                }

                override fun newArray(size: Int): Array<FileGroup?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * A single `video` file
     * @param title `video` title (its quality, e.g. "720p")
     * @param url The link to `video` file
     */
    data class File(val title: String, val url: String) : Parcelable, Serializable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<File> {

                // Both fields are non-null types that writeToParcel always writes, so they are
                // read back with !!.
                override fun createFromParcel(parcel: Parcel) = File(parcel.readString()!!, parcel.readString()!!)

                override fun newArray(size: Int): Array<File?> = arrayOfNulls(size)
            }
        }
    }

    companion object {

        /** One group holding one file: a link offered as the only file, as a trailer is. */
        fun single(title: String, url: String) = VideoFile(arrayListOf(FileGroup(title, arrayListOf(File(title, url)))))

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoFile> {

            override fun createFromParcel(parcel: Parcel): VideoFile {
                val size = parcel.readInt()
                val list = ArrayList<FileGroup>(size)
                // A stored count of 0 rebuilds a VideoFile with an empty group list rather than
                // null.
                repeat(size) { list.add(FileGroup.CREATOR.createFromParcel(parcel)) }
                return VideoFile(list)
            }

            override fun newArray(size: Int): Array<VideoFile?> = arrayOfNulls(size)
        }
    }
}
