/*
 * Lets a book tag travel in a Bundle or Intent. writeToParcel and createFromParcel must handle the
 * same fields in the same order: name, tagId, then isStatus.
 */
package com.teltavik.bailing.suggest.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One tag of a book; isStatus marks the tag that is picked.
 */
data class TagX(
    var name: String? = null,
    var tagId: String? = null,
    var isStatus: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(tagId)
        // The flag is stored as an int, 1 or 0, and createFromParcel reads any nonzero value as
        // true.
        parcel.writeInt(if (isStatus) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<TagX> {
        override fun createFromParcel(parcel: Parcel): TagX {
            return TagX(parcel.readString(), parcel.readString(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<TagX?> {
            return arrayOfNulls(size)
        }
    }
}
