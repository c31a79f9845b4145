/*
 * Data class of a description, label and nullable Int key that can pass through Android parcels,
 * written as two strings followed by a flagged key.
 */
package com.teltavik.bailing.suggest.data

import android.os.Parcel
import android.os.Parcelable

data class MultiTag(
    var description: String? = null,
    var label: String? = null,
    var key: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(label)
        // A presence flag precedes the nullable key
        val key = this.key
        if (key == null) {
            // For example, key 5 writes 1 then 5, while a null key writes only 0.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(key)
        }
    }

    companion object CREATOR : Parcelable.Creator<MultiTag> {
        override fun createFromParcel(parcel: Parcel): MultiTag {
            // Fields are read in the same order writeToParcel wrote them, and a 0 flag yields a
            // null key without reading another int.
            return MultiTag(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null
                else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MultiTag?> {
            return arrayOfNulls(size)
        }
    }
}
