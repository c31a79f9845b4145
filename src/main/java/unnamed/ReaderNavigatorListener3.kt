/*
 * Forwards the navigator fragment's external-link events to the reader activity, passing the
 * activated URL as a string to openExternalUrl.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.shared.util.AbsoluteUrl

class ReaderNavigatorListener3(val activity: ReadiumEpubReaderActivity) :
    EpubNavigatorFragment.Listener {

    override fun onExternalLinkActivated(url: AbsoluteUrl) {
        activity.openExternalUrl(url.toString())
    }
}
