/*
 * Pairs a numeric language key with its name and display name, packed into a Parcel for passing
 * between Android components.
 */
package com.teltavik.bailing.suggest.data

import android.os.Parcel
import android.os.Parcelable

data class LangSet(
    var key: Int = 0,
    var name: String? = null,
    var showName: String? = null
) : Parcelable {
    /**
     * The int key is read first and the two strings after it, mirroring writeToParcel, so both
     * orders must stay in step.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(key)
        parcel.writeString(name)
        parcel.writeString(showName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LangSet> {
        override fun createFromParcel(parcel: Parcel): LangSet {
            return LangSet(parcel)
        }

        override fun newArray(size: Int): Array<LangSet?> {
            return arrayOfNulls(size)
        }
    }
}
