/*
 * Stores titled lists of file groups and carries them through a Parcel, together with two nested
 * parcelable types: a titled group of files and a single title-and-URL file. The outer list is
 * written as a count followed by one serialized Pair per entry. FileGroup writes its title, then a
 * count, then each File in turn, and reads the files back using that count. Every reader must
 * consume values in exactly the order its writer emits them.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds titles paired with lists of `VideoFile.FileGroup` instances
 * @property list a list of pairs of titles to their associated file groups.
 */
data class MultiVideoFile(val list: ArrayList<Pair<String, ArrayList<VideoFile.FileGroup>>>) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(list.size)
        // Each pair goes through Java serialization as a single value, so its title and groups are
        // not split into separate Parcel fields.
        list.forEach { parcel.writeSerializable(it) }
    }

    /**
     * A titled group of `File` entries
     * @property title Title of the group
     * @property files Files belonging to the group
     */
    data class FileGroup(val title: String, var files: ArrayList<File>) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(files.size)
            // Files are written inline with no per-item header, so the reader depends on the count
            // written just before them.
            files.forEach { it.writeToParcel(parcel, 0) }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FileGroup> {

                override fun createFromParcel(parcel: Parcel): FileGroup {
                    val title = parcel.readString()!!
                    val size = parcel.readInt()
                    val files = ArrayList<File>(size)
                    // Runs size times: for example, 3 gives x = 3, 2, 1 and three reads, while 0
                    // reads nothing.
                    for (x in size downTo 1)
                        files.add(File.CREATOR.createFromParcel(parcel))
                    return FileGroup(title, files)
                }

                override fun newArray(size: Int): Array<FileGroup?> = arrayOfNulls(size)
            }
        }

    }

    /**
     * Represents a single file, `video`
     * @param title `video` title
     * @param url The link to `video` file
     */
    data class File(val title: String, val url: String) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<File> {

                override fun createFromParcel(parcel: Parcel) = File(parcel.readString()!!, parcel.readString()!!)

                override fun newArray(size: Int): Array<File?> = arrayOfNulls(size)
            }
        }

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiVideoFile> {

            override fun createFromParcel(parcel: Parcel): MultiVideoFile {
                val size = parcel.readInt()
                val list = ArrayList<Pair<String, ArrayList<VideoFile.FileGroup>>>(size)
                for (x in size downTo 1) {
                    // The cast checks only that the value is a Pair; its String and list element
                    // types are erased and are not verified here.
                    @Suppress("UNCHECKED_CAST")
                    list.add(parcel.readSerializable() as Pair<String, ArrayList<VideoFile.FileGroup>>)
                }
                return MultiVideoFile(list)
            }

            override fun newArray(size: Int): Array<MultiVideoFile?> = arrayOfNulls(size)
        }
    }

}
