/*
 * Forwards external link taps from the EPUB navigator to the hosting reader activity. Nothing
 * happens if the host is another activity or is absent, and any exception is swallowed.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import org.readium.r2.shared.util.AbsoluteUrl

class ReaderNavigatorListener4(private val fragment: ReaderPageFragment) :
    org.readium.r2.navigator.epub.EpubNavigatorFragment.Listener {
    override fun onExternalLinkActivated(url: AbsoluteUrl) {
        try {
            url.toString()
            (fragment.activity as? ReadiumEpubReaderActivity)?.openExternalUrl(url.toString())
        } catch (e: Exception) { }
    }
}
