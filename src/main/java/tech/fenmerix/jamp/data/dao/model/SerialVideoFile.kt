/*
 * Holds a five-level tree of video titles and links (groups, seasons, episodes, files) and copies
 * it through an Android Parcel. Each node's writeToParcel writes its title, then its child count,
 * then each child in list order. Each CREATOR reads the same fields in the same order and calls
 * the child type's createFromParcel directly, so one sequential stream rebuilds the whole tree.
 * The writer and reader at every level must stay in step, because a field added or reordered on
 * one side only shifts every later read.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The root has no title, so its stream is only the group count followed by the groups.
 */
data class SerialVideoFile(val list: ArrayList<FileGroup>) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SerialVideoFile> {
        override fun createFromParcel(parcel: Parcel): SerialVideoFile {
            // The count is read first and also sets the ArrayList capacity, so a count of 0 gives
            // an empty list. Example: a tree with 1 group holding 2 seasons reads 1 here, then the
            // group's title, then 2, then both seasons.
            val size = parcel.readInt()
            val list = ArrayList<FileGroup>(size)
            for (i in 0 until size) {
                list.add(FileGroup.createFromParcel(parcel))
            }
            return SerialVideoFile(list)
        }

        override fun newArray(size: Int): Array<SerialVideoFile?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(list.size)
        // Children get flags 0 instead of the incoming flags, and none of these writers reads
        // flags.
        list.forEach { it.writeToParcel(parcel, 0) }
    }

    /**
     * seasons is a var, and like the other child lists it is written in whatever state it has when
     * writeToParcel runs.
     */
    data class FileGroup(val title: String, var seasons: ArrayList<SSeason>) : Parcelable {
        companion object CREATOR : Parcelable.Creator<FileGroup> {
            override fun createFromParcel(parcel: Parcel): FileGroup {
                // The title is read before the count to match writeToParcel below, which writes
                // the title and then the size.
                val title = parcel.readString()
                val size = parcel.readInt()
                val items = ArrayList<SSeason>(size)
                for (i in 0 until size) {
                    items.add(SSeason.createFromParcel(parcel))
                }
                return FileGroup(title, items)
            }

            override fun newArray(size: Int): Array<FileGroup?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(seasons.size)
            seasons.forEach { it.writeToParcel(parcel, 0) }
        }
    }

    data class SSeason(val title: String, var episodes: ArrayList<Episode>) : Parcelable {
        companion object CREATOR : Parcelable.Creator<SSeason> {
            override fun createFromParcel(parcel: Parcel): SSeason {
                val title = parcel.readString()
                val size = parcel.readInt()
                val items = ArrayList<Episode>(size)
                for (i in 0 until size) {
                    items.add(Episode.createFromParcel(parcel))
                }
                return SSeason(title, items)
            }

            override fun newArray(size: Int): Array<SSeason?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(episodes.size)
            episodes.forEach { it.writeToParcel(parcel, 0) }
        }
    }

    data class Episode(val title: String, var files: ArrayList<File>) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Episode> {
            override fun createFromParcel(parcel: Parcel): Episode {
                val title = parcel.readString()
                val size = parcel.readInt()
                val items = ArrayList<File>(size)
                for (i in 0 until size) {
                    items.add(File.createFromParcel(parcel))
                }
                return Episode(title, items)
            }

            override fun newArray(size: Int): Array<Episode?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(files.size)
            files.forEach { it.writeToParcel(parcel, 0) }
        }
    }

    data class File(val title: String, val url: String) : Parcelable {
        companion object CREATOR : Parcelable.Creator<File> {
            override fun createFromParcel(parcel: Parcel): File {
                // The leaf reads title and then url, the same order as the two writeString calls
                // below, so swapping either side would swap the two values.
                return File(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<File?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(url)
        }
    }
}
