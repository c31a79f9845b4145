/*
 * Forwards taps on external links in the EPUB navigator to the reader activity, passing the URL in
 * its string form.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.shared.util.AbsoluteUrl

class ReaderNavigatorListener2(private val activity: ReadiumEpubReaderActivity) : EpubNavigatorFragment.Listener {
    override fun onExternalLinkActivated(url: AbsoluteUrl) {
        val href = url.toString()
        activity.openExternalLink(href)
    }
}
