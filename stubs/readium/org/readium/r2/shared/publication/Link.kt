// Stand-in for Readium's Link, written from the callers: a publication resource or TOC entry (href relative to
// the root of the EPUB, media type, title, rels such as "cover", nested children for the TOC).
package org.readium.r2.shared.publication

import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType

data class Link(
    val href: Url,
    val mediaType: MediaType? = null,
    val title: String? = null,
    val rels: Set<String> = emptySet(),
    val children: List<Link> = emptyList()
) {
    fun url(): Url = href
}
