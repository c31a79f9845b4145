package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile

/** A recognised fingerprint unlocks the book (kind 0: in the library). */
class FingerprintCallback(
    private val kind: Int,
    private val activity: BookLibraryActivity,
    private val book: EpubFile
) : () -> Unit {
    override fun invoke() {
        activity.unlockBook(book, "FINGERPRINT")
    }
}
