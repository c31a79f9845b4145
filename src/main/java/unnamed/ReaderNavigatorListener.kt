/*
 * Forwards external links activated in the EPUB navigator to the reader activity as a plain URL
 * string.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.shared.util.AbsoluteUrl

class ReaderNavigatorListener(val activity: ReadiumEpubReaderActivity) : EpubNavigatorFragment.Listener {
    override fun onExternalLinkActivated(url: AbsoluteUrl) {
        activity.openExternalLink(url.toString())
    }
}
