// Stand-in for Readium's Url / AbsoluteUrl / RelativeUrl, written from the callers. A publication href is a
// RelativeUrl holding the decoded path inside the EPUB (e.g. "OEBPS/ch1.xhtml#note"); a link leaving the
// publication is an AbsoluteUrl (it has a scheme).
package org.readium.r2.shared.util

sealed class Url(private val value: String) {
    /** The URL without its "#fragment". */
    val path: String get() = value.substringBefore('#')
    val fragment: String? get() = value.substringAfter('#', "").ifEmpty { null }

    override fun toString(): String = value
    override fun equals(other: Any?): Boolean = other is Url && other.value == value
    override fun hashCode(): Int = value.hashCode()

    companion object {
        private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

        operator fun invoke(value: String): Url? = when {
            value.isEmpty() -> null
            SCHEME.containsMatchIn(value) -> AbsoluteUrl(value)
            else -> RelativeUrl(value)
        }
    }
}

class AbsoluteUrl internal constructor(value: String) : Url(value) {
    val scheme: String get() = toString().substringBefore(':').lowercase()
}

class RelativeUrl internal constructor(value: String) : Url(value)
