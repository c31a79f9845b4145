package unnamed

import android.app.Activity
import android.content.DialogInterface

/** A dialog button that closes the activity (kind 0: "back" of the reader's locked-book dialog). */
class ActivityClickListener(private val activity: Activity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.finish()
    }
}
