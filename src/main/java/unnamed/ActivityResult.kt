/*
 * Carries an activity's result code and optional Intent as a Parcelable, written as the code, then
 * a presence flag, then the Intent only when present; CREATOR must read them back in that same
 * order.
 */
package unnamed

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class ActivityResult(
    val data: Intent?,
    val resultCode: Int
) : Parcelable {
    override fun toString(): String {
        // Example: a resultCode of -1 prints RESULT_OK, 0 prints RESULT_CANCELED, and 5 prints 5.
        return "ActivityResult{" +
                "resultCode=" +
                (if (resultCode == -1) "RESULT_OK" else if (resultCode == 0) "RESULT_CANCELED" else resultCode.toString()) +
                ", data=" + data + '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeInt(resultCode)
        val intent = data
        // Presence flag for the optional intent
        dest.writeInt(if (intent == null) 0 else 1)
        intent?.writeToParcel(dest, i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult> = ParcelCreator(0)
    }
}
