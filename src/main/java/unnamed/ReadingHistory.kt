/*
 * Holds one book's reading record and lets it pass through a Parcel. writeToParcel writes the nine
 * fields in declaration order. The Parcel constructor reads them back in that same order, so the
 * two must change together. CREATOR sends each parcel to that constructor.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class ReadingHistory(
    val bookId: String,
    val bookPath: String,
    val bookTitle: String,
    val bookAuthor: String?,
    val lastReadTime: Long,
    val readProgress: Float,
    val currentPage: Int,
    val totalPages: Int,
    val coverPath: String?
) : Parcelable {
    /**
     * The first three strings use !! and throw if they were written as null. Author and cover path
     * may stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readLong(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bookId)
        dest.writeString(bookPath)
        dest.writeString(bookTitle)
        dest.writeString(bookAuthor)
        dest.writeLong(lastReadTime)
        dest.writeFloat(readProgress)
        dest.writeInt(currentPage)
        dest.writeInt(totalPages)
        dest.writeString(coverPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReadingHistory> {
            override fun createFromParcel(parcel: Parcel): ReadingHistory {
                return ReadingHistory(parcel)
            }

            override fun newArray(size: Int): Array<ReadingHistory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
