/*
 * Parcelable data class bundling a key, book id, display name, optional VersionStat and status
 * flag. writeToParcel and CREATOR must keep the same field order, with the nested stat written
 * inline after a presence int.
 */
package com.teltavik.bailing.suggest.data

import android.os.Parcel
import android.os.Parcelable

data class VersionSet(
    var key: Int = 0,
    var bookId: String? = null,
    var showName: String? = null,
    var stat: VersionStat? = null,
    var status: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(key)
        parcel.writeString(bookId)
        parcel.writeString(showName)
        if (stat == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stat?.writeToParcel(parcel, flags)
        }
        // The Boolean is stored as an int and is read back as true for any nonzero value.
        parcel.writeInt(if (status) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<VersionSet> {
        override fun createFromParcel(parcel: Parcel): VersionSet {
            return VersionSet(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null
                else VersionStat.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<VersionSet?> {
            return arrayOfNulls(size)
        }
    }
}
