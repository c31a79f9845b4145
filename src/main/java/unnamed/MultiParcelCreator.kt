/*
 * Serves as a single Parcelable.Creator for many parcelable types; the type code given at
 * construction selects the type to rebuild. For each code, createFromParcel reads the fields in a
 * fixed order, and that order has to match the order in which the type wrote them. newArray
 * returns a null-filled array of the same type. Codes 0 to 19 each have their own branch, and
 * every other value falls through to UserRow. Both when blocks must stay aligned code for code, so
 * that the object built and the array made belong to the same type.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat.Token
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import androidx.versionedparcelable.ParcelImpl
import java.util.Objects

class MultiParcelCreator(private val type: Int) : Parcelable.Creator<Any> {

    override fun createFromParcel(parcel: Parcel): Any {
        when (type) {
            0 -> {
                val holder = ResultReceiverHolder()
                // The receiver is rebuilt by the platform's own creator and stored in a new
                // holder.
                holder.resultReceiver = ResultReceiver.CREATOR.createFromParcel(parcel)
                return holder
            }
            1 -> {
                val parcelable = parcel.readParcelable<Parcelable>(null)
                // requireNonNull makes a null nested parcelable fail here with
                // NullPointerException instead of being wrapped.
                return WrappedParcelable(Objects.requireNonNull(parcelable), null)
            }
            2 -> {
                val parcelable = parcel.readParcelable<Parcelable>(null)
                return Token(parcelable, null)
            }
            // Kotlin evaluates arguments left to right, so the first int read becomes the first
            // value of the pair.
            3 -> return ParcelIntPair.of(parcel.readInt(), parcel.readInt())
            4 -> {
                // The constructor consumes its part of the parcel first, and the saved int is read
                // after it.
                val state = IntSavedState(parcel)
                state.savedValue = parcel.readInt()
                return state
            }
            5 -> return ParcelImpl(parcel)
            6 -> {
                val info = VolumeInfoState()
                // Five ints are read in the order type, control, maximum, current, then stream.
                info.volumeType = parcel.readInt()
                info.controlType = parcel.readInt()
                info.maxVolume = parcel.readInt()
                info.currentVolume = parcel.readInt()
                info.audioStream = parcel.readInt()
                return info
            }
            7 -> {
                val info = ParcelableVolumeInfo()
                // The same number of ints as code 6 are read, in parcel order.
                info.c = parcel.readInt()
                info.h = parcel.readInt()
                info.i = parcel.readInt()
                info.j = parcel.readInt()
                info.e = parcel.readInt()
                return info
            }
            8 -> return ParcelRecord(parcel)
            9 -> return PlaybackStateCompat(parcel)
            10 -> return ParcelSnapshot(parcel)
            11 -> {
                // The style is read before the value, but the constructor takes the value first,
                // so both reads are stored before the call.
                val ratingStyle = parcel.readInt()
                val ratingValue = parcel.readFloat()
                return RatingParcel(ratingValue, ratingStyle)
            }
            12 -> {
                val ratingStyle = parcel.readInt()
                val ratingValue = parcel.readFloat()
                return RatingCompat(ratingValue, ratingStyle)
            }
            // Nine fields in a fixed order: four strings, a long, a float, two ints, then one more
            // string.
            13 -> return ReadingHistory(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
            14 -> {
                val holder = BinderReceiverHolder()
                val binder = parcel.readStrongBinder()
                var receiver: RemoteReceiver? = null
                // A null binder leaves the holder's receiver null.
                if (binder != null) {
                    // Use the local implementation when the binder lives in this process
                    val localInterface = binder.queryLocalInterface(RemoteReceiver.DESCRIPTOR)
                    if (localInterface != null && localInterface is RemoteReceiver) {
                        receiver = localInterface
                    } else {
                        // When no matching local implementation is found, a proxy that holds the
                        // raw binder stands in for the receiver.
                        val proxy = RemoteReceiverProxy()
                        receiver = proxy
                        proxy.remote = binder
                    }
                }
                holder.receiver = receiver
                return holder
            }
            15 -> {
                val state = NullableLongState()
                // readValue stores a type tag with the value, so a null that was written comes
                // back as null rather than 0.
                state.value = parcel.readValue(Long::class.javaObjectType.classLoader) as Long?
                return state
            }
            16 -> {
                val item = SpanGapItem()
                item.position = parcel.readInt()
                item.gapDirection = parcel.readInt()
                // Booleans are sent as ints, and only 1 counts as true.
                item.hasUnwantedGap = parcel.readInt() == 1
                val gapCount = parcel.readInt()
                // The count comes before the array; for a count of zero or less, gapPerSpan stays
                // unset and no array is read.
                if (gapCount > 0) {
                    val gaps = IntArray(gapCount)
                    item.gapPerSpan = gaps
                    parcel.readIntArray(gaps)
                }
                return item
            }
            17 -> {
                val state = SpanLayoutState()
                state.anchorPosition = parcel.readInt()
                state.visibleAnchorPosition = parcel.readInt()
                // The size is stored even when it is zero or less, but the array is allocated and
                // read only for a positive size; for example, size 3 reads three ints into
                // spanOffsets.
                val spanOffsetsSize = parcel.readInt()
                state.spanOffsetsSize = spanOffsetsSize
                if (spanOffsetsSize > 0) {
                    val spanOffsets = IntArray(spanOffsetsSize)
                    state.spanOffsets = spanOffsets
                    parcel.readIntArray(spanOffsets)
                }
                val spanLookupSize = parcel.readInt()
                state.spanLookupSize = spanLookupSize
                if (spanLookupSize > 0) {
                    val spanLookup = IntArray(spanLookupSize)
                    state.spanLookup = spanLookup
                    parcel.readIntArray(spanLookup)
                }
                // Three flags follow the arrays, each an int where 1 means true.
                state.reverseLayout = parcel.readInt() == 1
                state.anchorLayoutFromEnd = parcel.readInt() == 1
                state.lastLayoutRtl = parcel.readInt() == 1
                // The full-span list is read with SpanGapItem's class loader so that its entries
                // can be rebuilt.
                state.fullSpanItems = parcel.readArrayList(SpanGapItem::class.java.classLoader)
                return state
            }
            18 -> return ParcelSavedState(parcel)
            19 -> return ParcelViewState(parcel)
            else -> {
                // The fallback reads an int and then three strings, but UserRow takes the int
                // third, so the reads are held in locals first.
                val number = parcel.readInt()
                val first = parcel.readString()
                val second = parcel.readString()
                val third = parcel.readString()
                return UserRow(first, second, number, third)
            }
        }
    }

    /**
     * The cast is unchecked because each branch builds an array of its own element type; the
     * returned array keeps that element type at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        return when (type) {
            0 -> arrayOfNulls<ResultReceiverHolder>(size)
            1 -> arrayOfNulls<WrappedParcelable>(size)
            2 -> arrayOfNulls<Token>(size)
            3 -> arrayOfNulls<ParcelIntPair>(size)
            4 -> arrayOfNulls<IntSavedState>(size)
            5 -> arrayOfNulls<ParcelImpl>(size)
            6 -> arrayOfNulls<VolumeInfoState>(size)
            7 -> arrayOfNulls<ParcelableVolumeInfo>(size)
            8 -> arrayOfNulls<ParcelRecord>(size)
            9 -> arrayOfNulls<PlaybackStateCompat>(size)
            10 -> arrayOfNulls<ParcelSnapshot>(size)
            11 -> arrayOfNulls<RatingParcel>(size)
            12 -> arrayOfNulls<RatingCompat>(size)
            13 -> arrayOfNulls<ReadingHistory>(size)
            14 -> arrayOfNulls<BinderReceiverHolder>(size)
            15 -> arrayOfNulls<NullableLongState>(size)
            16 -> arrayOfNulls<SpanGapItem>(size)
            17 -> arrayOfNulls<SpanLayoutState>(size)
            18 -> arrayOfNulls<ParcelSavedState>(size)
            19 -> arrayOfNulls<ParcelViewState>(size)
            else -> arrayOfNulls<UserRow>(size)
        } as Array<Any?>
    }
}
