/*
 * Describes a titled menu of items plus a parent string, passed between Android components as a
 * Parcelable. Items are nested inline: the outer writeToParcel writes a count, then each MenuItem
 * writes its own fields into the same parcel. The outer Parcel constructor reads that count and
 * calls MenuItem.CREATOR once per item. Both sides must keep the same field order.
 */
package tech.fenmerix.jamp.data.dao.model

import android.os.Parcel
import android.os.Parcelable

data class ContextMenus(val title: String, val items: ArrayList<MenuItem>, val parent: String) : Parcelable {

	companion object CREATOR : Parcelable.Creator<ContextMenus> {
		override fun createFromParcel(parcel: Parcel): ContextMenus {
			return ContextMenus(parcel)
		}

		override fun newArray(size: Int): Array<ContextMenus?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * The count says how many MenuItem records follow. With 0 items the list is empty and parent
	 * is read next.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readString()!!,
			parcel.readInt().let { count -> ArrayList<MenuItem>(count).apply { repeat(count) { add(MenuItem.CREATOR.createFromParcel(parcel)) } } },
			parcel.readString()!!
	) {
	}

    override fun describeContents(): Int {
		return 0
	}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(title)
		parcel.writeInt(items.size)
		items.forEach{
			it.writeToParcel(parcel, 0)
		}
		parcel.writeString(parent)
	}

    data class MenuItem(
		val title: String,
		val icon: Int,
		val id: String,
	    val logged: Boolean = false,
	    val extra: String = ""
	) : Parcelable {

        companion object CREATOR : Parcelable.Creator<MenuItem> {
		    override fun createFromParcel(parcel: Parcel): MenuItem {
			    return MenuItem(parcel)
		    }

		    override fun newArray(size: Int): Array<MenuItem?> {
			    return arrayOfNulls(size)
		    }
	    }

	    constructor(parcel: Parcel) : this(
			    parcel.readString()!!,
			    parcel.readInt(),
			    parcel.readString()!!,
			    parcel.readInt() != 0,
			    parcel.readString()!!
	    ) {
	    }

        override fun describeContents(): Int {
		    return 0
	    }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
		    parcel.writeString(title)
		    parcel.writeInt(icon)
		    parcel.writeString(id)
		    // logged is stored as the int 1 or 0, and the reader treats any nonzero int as true.
		    parcel.writeInt(if (logged) 1 else 0)
		    parcel.writeString(extra)
	    }
    }

}
