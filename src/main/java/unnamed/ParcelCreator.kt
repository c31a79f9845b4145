/*
 * Rebuilds values of many unrelated Parcelable types from a Parcel, choosing the type by the fixed
 * kind number given at construction. createFromParcel reads each type's fields in the exact order
 * they were written, and newArray allocates a typed array for the same kind, so both switches must
 * keep one shared numbering. Any kind other than 0 through 28 falls to
 * MediaSessionCompat.QueueItem in both methods. Kinds 24 and 25 rebuild media descriptions from a
 * framework MediaDescription, recovering a media URI that may be stored inside its extras Bundle.
 */
package unnamed

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.BadParcelableException
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.fragment.app.BackStackRecordState
import androidx.fragment.app.FragmentState
import com.teltavik.bailing.utils.BookFile
import com.teltavik.bailing.utils.BookMetadata
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.utils.EpubFileMetadata

/**
 * Creator shared by several parcelable types; [kind] selects which type is read or allocated.
 */
@Suppress("UNCHECKED_CAST")
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any?> {

    /**
     * Reads are positional, so each branch's read order is the wire format: reordering or skipping
     * one read shifts every later field. Branches that pass the parcel to a constructor leave the
     * reading to that type.
     */
    override fun createFromParcel(parcel: Parcel): Any? {
        return when (kind) {
            0 -> {
                val resultCode = parcel.readInt()
                // A leading int marks presence: 0 means the Intent was written as null, and any
                // other value means it follows inline.
                val data = if (parcel.readInt() == 0) null else Intent.CREATOR.createFromParcel(parcel)
                // The result code is read first but passed second to the constructor.
                ActivityResult(data, resultCode)
            }
            // The enabled byte is read only after ToggleState(parcel) returns, so it must sit
            // after whatever that constructor consumes; any nonzero byte means true.
            1 -> ToggleState(parcel).also { it.enabled = parcel.readByte() != 0.toByte() }
            2 -> BackStackRecordState(parcel)
            3 -> BackStackEntryState(parcel)
            4 -> SliderSavedState(parcel).also {
                it.valueFrom = parcel.readFloat()
                it.valueTo = parcel.readFloat()
                val values = ArrayList<Float>()
                // The empty list is attached before readList fills it, so the state holds the
                // filled list by reference.
                it.values = values
                parcel.readList(values, Float::class.javaObjectType.classLoader)
                it.stepSize = parcel.readFloat()
                // Only the first element of the boolean array is used; a null array throws through
                // !!.
                it.hasFocus = parcel.createBooleanArray()!![0]
            }
            // Seven strings, two longs, then one more string, matching the constructor's parameter
            // order.
            5 -> BookDetails(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()
            )
            // The format is stored by enum name, so a null or unknown name throws; the metadata
            // uses the same 0-means-null flag as kind 0.
            6 -> BookFile(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                BookFormat.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else BookMetadata.CREATOR.createFromParcel(parcel)
            )
            7 -> BookMetadata(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            8 -> {
                // Read order is start, end, openAt, validator, while the constructor takes
                // validator before openAt, so the third and fourth reads swap places in the call.
                val start = parcel.readParcelable<CalendarMonth>(CalendarMonth::class.java.classLoader)
                val end = parcel.readParcelable<CalendarMonth>(CalendarMonth::class.java.classLoader)
                val openAt = parcel.readParcelable<CalendarMonth>(CalendarMonth::class.java.classLoader)
                val validator = parcel.readParcelable<DateValidatorRule>(DateValidatorRule::class.java.classLoader)
                val firstDayOfWeek = parcel.readInt()
                CalendarBounds(start, end, validator, openAt, firstDayOfWeek)
            }
            9 -> {
                // The validator list must not be null: the !! below throws if it was written as
                // null.
                val validators = parcel.readArrayList(DateValidatorRule::class.java.classLoader)
                val operatorId = parcel.readInt()
                // Operator id 1 selects the secondary operator; any other id falls back to the default one.
                val operator = if (operatorId != 2 && operatorId == 1) {
                    CombinedDateValidator.SECONDARY_OPERATOR
                } else {
                    CombinedDateValidator.DEFAULT_OPERATOR
                }
                CombinedDateValidator(validators!!, operator)
            }
            10 -> BackwardDateValidator(parcel.readLong())
            11 -> ForwardDateValidator(parcel.readLong())
            12 -> ParceledViewState(parcel)
            13 -> ParceledLayoutState(parcel)
            // Same layout as BookFile without the format name: two strings, two longs and
            // flag-guarded metadata.
            14 -> EpubFile(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null else EpubFileMetadata.CREATOR.createFromParcel(parcel)
            )
            15 -> EpubFileMetadata(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            16 -> LaunchedFragmentEntry().also {
                it.who = parcel.readString()
                it.requestCode = parcel.readInt()
            }
            // The defaults set first are all overwritten below, so the parcel must carry, in
            // order: active and added name lists, the back stack array, its index, the primary
            // navigation id, the state keys, the state entries and the launched fragments.
            17 -> FragmentManagerSnapshot().also {
                it.primaryNavActiveWho = null
                it.backStackStateKeys = ArrayList()
                it.backStackStates = ArrayList()
                it.active = parcel.createStringArrayList()
                it.added = parcel.createStringArrayList()
                it.backStack = parcel.createTypedArray(BackStackRecordState.CREATOR)
                it.backStackIndex = parcel.readInt()
                it.primaryNavActiveWho = parcel.readString()
                it.backStackStateKeys = parcel.createStringArrayList()
                it.backStackStates = parcel.createTypedArrayList(BackStackEntryState.CREATOR)
                it.launchedFragments = parcel.createTypedArrayList(LaunchedFragmentEntry.CREATOR)
            }
            18 -> FragmentState(parcel)
            19 -> {
                // The IntentSender is required and !! throws if it was written null; the fill-in
                // Intent may stay null.
                val sender = parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
                val fillInIntent = parcel.readParcelable<Intent>(Intent::class.java.classLoader)
                val flagsMask = parcel.readInt()
                val flagsValues = parcel.readInt()
                PendingIntentSenderRequest(sender, fillInIntent, flagsMask, flagsValues)
            }
            20 -> LayoutAnchorState().also {
                it.anchorPosition = parcel.readInt()
                it.anchorOffset = parcel.readInt()
                // Only the int 1 means layout from end; 0 or any other value reads as false.
                it.anchorLayoutFromEnd = parcel.readInt() == 1
            }
            21 -> IntegerSavedState(parcel).also {
                // readValue keeps a written null as null, so an unset value does not turn into 0.
                it.storedValue = parcel.readValue(IntegerSavedState::class.java.classLoader) as Int?
            }
            22 -> ParceledStateEntry(parcel)
            23 -> MediaBrowserCompat.MediaItem(parcel)
            24 -> {
                // If the framework description is null, result stays null and the !! at the end
                // throws, so kind 24 never returns null.
                val framework = MediaDescription.CREATOR.createFromParcel(parcel)
                var uri: Uri? = null
                var result: Any? = null
                if (framework != null) {
                    val description = framework
                    val mediaId = description.mediaId
                    val title = description.title
                    val subtitle = description.subtitle
                    val descriptionText = description.description
                    val iconBitmap = description.iconBitmap
                    val iconUri = description.iconUri
                    var extras = description.extras
                    if (extras != null) {
                        // The class loader is set before the Bundle is touched; isEmpty makes it
                        // unpack its contents, so a bad parcelable fails here and only the extras
                        // are dropped.
                        MediaBundleHelper.ensureClassLoader(extras)
                        try {
                            extras.isEmpty()
                        } catch (e: BadParcelableException) {
                            extras = null
                        }
                    } else {
                        extras = null
                    }
                    if (extras != null) {
                        // Copying lets the key removals below leave the framework description's
                        // own Bundle unchanged.
                        extras = Bundle(extras)
                    }
                    if (extras != null) {
                        uri = extras.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                        if (uri != null) {
                            // When the Bundle holds the null flag and exactly two entries, nothing
                            // else is in it and extras become null; otherwise both keys are
                            // stripped. Example: {MEDIA_URI, NULL_BUNDLE_FLAG} gives null,
                            // {MEDIA_URI, k} keeps {k}.
                            if (extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                                && extras.size() == 2
                            ) {
                                extras = null
                            } else {
                                extras.remove("android.support.v4.media.description.MEDIA_URI")
                                extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                            }
                        }
                        result = uri
                    }
                    if (result == null) {
                        // When extras held no URI, result is still null here, so the framework's
                        // own media URI is used.
                        uri = description.mediaUri
                        result = uri
                    }
                    val item = MediaDescriptionItem(
                        mediaId, title, subtitle, descriptionText, iconBitmap, iconUri, extras, uri
                    )
                    // result held the URI only to drive the fallback above; the returned value is
                    // the item.
                    result = item
                    item.frameworkDescription = description
                }
                result!!
            }
            25 -> {
                // Same URI recovery as kind 24, but through the helper accessors and without
                // copying the extras Bundle, and a null framework description yields null instead
                // of throwing.
                val framework = MediaDescription.CREATOR.createFromParcel(parcel)
                var compat: MediaDescriptionCompat? = null
                if (framework != null) {
                    val description = framework
                    val mediaId = MediaDescriptionApi21.getMediaId(description)
                    val title = MediaDescriptionApi21.getTitle(description)
                    val subtitle = MediaDescriptionApi21.getSubtitle(description)
                    val descriptionText = MediaDescriptionApi21.getDescription(description)
                    val iconBitmap = MediaDescriptionApi21.getIconBitmap(description)
                    val iconUri = MediaDescriptionApi21.getIconUri(description)
                    var extras = MediaDescriptionApi21.getExtras(description)
                    if (extras != null) {
                        SessionBundleHelper.ensureClassLoader(extras)
                        try {
                            extras.isEmpty()
                        } catch (e: BadParcelableException) {
                            extras = null
                        }
                    }
                    val mediaUri: Uri? = if (extras != null) {
                        extras.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                    } else {
                        null
                    }
                    if (mediaUri != null) {
                        // extras is non-null here because mediaUri can only come from it.
                        if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                            && extras.size() == 2
                        ) {
                            extras = null
                        } else {
                            extras.remove("android.support.v4.media.description.MEDIA_URI")
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        }
                    }
                    // The URI stored in extras wins; the framework media URI is only a fallback.
                    val uri = mediaUri ?: MediaDescriptionApi23.getMediaUri(description)
                    val created = MediaDescriptionCompat(
                        mediaId, title, subtitle, descriptionText, iconBitmap, iconUri, extras, uri
                    )
                    created.mDescriptionFwk = description
                    compat = created
                }
                compat
            }
            26 -> MediaEntryState(parcel)
            27 -> MediaMetadataCompat(parcel)
            28 -> MediaSessionEntryState(parcel)
            else -> MediaSessionCompat.QueueItem(parcel)
        }
    }

    /**
     * Uses the same kind numbering as createFromParcel. The cast keeps the array's runtime element
     * type, so storing an object of another type into it throws ArrayStoreException.
     */
    override fun newArray(size: Int): Array<Any?> {
        val array = when (kind) {
            0 -> arrayOfNulls<ActivityResult>(size)
            1 -> arrayOfNulls<ToggleState>(size)
            2 -> arrayOfNulls<BackStackRecordState>(size)
            3 -> arrayOfNulls<BackStackEntryState>(size)
            4 -> arrayOfNulls<SliderSavedState>(size)
            5 -> arrayOfNulls<BookDetails>(size)
            6 -> arrayOfNulls<BookFile>(size)
            7 -> arrayOfNulls<BookMetadata>(size)
            8 -> arrayOfNulls<CalendarBounds>(size)
            9 -> arrayOfNulls<CombinedDateValidator>(size)
            10 -> arrayOfNulls<BackwardDateValidator>(size)
            11 -> arrayOfNulls<ForwardDateValidator>(size)
            12 -> arrayOfNulls<ParceledViewState>(size)
            13 -> arrayOfNulls<ParceledLayoutState>(size)
            14 -> arrayOfNulls<EpubFile>(size)
            15 -> arrayOfNulls<EpubFileMetadata>(size)
            16 -> arrayOfNulls<LaunchedFragmentEntry>(size)
            17 -> arrayOfNulls<FragmentManagerSnapshot>(size)
            18 -> arrayOfNulls<FragmentState>(size)
            19 -> arrayOfNulls<PendingIntentSenderRequest>(size)
            20 -> arrayOfNulls<LayoutAnchorState>(size)
            21 -> arrayOfNulls<IntegerSavedState>(size)
            22 -> arrayOfNulls<ParceledStateEntry>(size)
            23 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
            24 -> arrayOfNulls<MediaDescriptionItem>(size)
            25 -> arrayOfNulls<MediaDescriptionCompat>(size)
            26 -> arrayOfNulls<MediaEntryState>(size)
            27 -> arrayOfNulls<MediaMetadataCompat>(size)
            28 -> arrayOfNulls<MediaSessionEntryState>(size)
            else -> arrayOfNulls<MediaSessionCompat.QueueItem>(size)
        }
        return array as Array<Any?>
    }
}
