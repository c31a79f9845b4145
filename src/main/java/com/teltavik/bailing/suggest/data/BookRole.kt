/*
 * Carries the protagonist, costar and other role text of a book and makes it Parcelable, so it can
 * travel in an Intent or Bundle.
 */
package com.teltavik.bailing.suggest.data

import android.os.Parcel
import android.os.Parcelable

data class BookRole(
    var costar: String? = null,
    var other: String? = null,
    var protagonist: String? = null
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them (costar, other, protagonist); changing
     * one order without the other swaps the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(costar)
        parcel.writeString(other)
        parcel.writeString(protagonist)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookRole> {
        override fun createFromParcel(parcel: Parcel): BookRole {
            return BookRole(parcel)
        }

        override fun newArray(size: Int): Array<BookRole?> {
            return arrayOfNulls(size)
        }
    }
}
