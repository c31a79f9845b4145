/*
 * Parcelable holder for an IntentSender, an optional Intent, a request code and flags;
 * writeToParcel writes them in that order, and CREATOR must read them back in the same order.
 */
package unnamed

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class IntentSenderResult(
    val intentSender: IntentSender,
    val intent: Intent?,
    val requestCode: Int,
    val flags: Int
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(intent, flags)
        dest.writeInt(requestCode)
        dest.writeInt(this.flags)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderResult> = IntentSenderResultCreator(19)
    }
}
