package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator

/** The reader menu's actions with an argument, by [kind]: 0 go to a contents entry, 1 go to a bookmark, 3 apply settings. */
class ReaderMenuHandler(private val activity: ReadiumEpubReaderActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> activity.goTo(value as Link)
            1 -> activity.goTo(value as Locator)
            else -> activity.applyPreferences(value as EpubPreferences)
        }
    }
}
