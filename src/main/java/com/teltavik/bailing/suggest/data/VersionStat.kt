/*
 * Parcelable triple of ints, key, ul and uv, written and read in that fixed order so VersionSet
 * can embed it inline in its own parcel.
 */
package com.teltavik.bailing.suggest.data

import android.os.Parcel
import android.os.Parcelable

data class VersionStat(
    var key: Int = 0,
    var ul: Int = 0,
    var uv: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(key)
        parcel.writeInt(ul)
        parcel.writeInt(uv)
    }

    companion object CREATOR : Parcelable.Creator<VersionStat> {
        override fun createFromParcel(parcel: Parcel): VersionStat {
            // Constructor arguments are positional, so reordering these reads would silently swap
            // ul and uv.
            return VersionStat(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VersionStat?> {
            return arrayOfNulls(size)
        }
    }
}
