// Stand-in for Readium's EpubPreferences, written from the callers.
// Every null value leaves that setting to the navigator's default.
package org.readium.r2.navigator.epub

import org.readium.r2.navigator.preferences.Color
import org.readium.r2.navigator.preferences.ColumnCount
import org.readium.r2.navigator.preferences.Configurable
import org.readium.r2.navigator.preferences.FontFamily
import org.readium.r2.navigator.preferences.ImageFilter
import org.readium.r2.navigator.preferences.ReadingProgression
import org.readium.r2.navigator.preferences.Spread
import org.readium.r2.navigator.preferences.TextAlign
import org.readium.r2.navigator.preferences.Theme
import org.readium.r2.shared.util.Language

/**
 * Unlike Readium's class, this one has no ligatures, paragraphIndent, publisherStyles or typeScale
 * values.
 */
data class EpubPreferences(
    val backgroundColor: Color? = null,
    val columnCount: ColumnCount? = null,
    val fontFamily: FontFamily? = null,
    val fontSize: Double? = null,
    val fontWeight: Double? = null,
    val hyphens: Boolean? = null,
    val imageFilter: ImageFilter? = null,
    val language: Language? = null,
    val letterSpacing: Double? = null,
    val lineHeight: Double? = null,
    val pageMargins: Double? = null,
    val paragraphSpacing: Double? = null,
    val readingProgression: ReadingProgression? = null,
    val scroll: Boolean? = null,
    val spread: Spread? = null,
    val textAlign: TextAlign? = null,
    val textColor: Color? = null,
    val textNormalization: Boolean? = null,
    val theme: Theme? = null,
    val verticalText: Boolean? = null,
    val wordSpacing: Double? = null
) : Configurable.Preferences<EpubPreferences> {

    override fun plus(other: EpubPreferences) = EpubPreferences(
        other.backgroundColor ?: backgroundColor, other.columnCount ?: columnCount,
        other.fontFamily ?: fontFamily, other.fontSize ?: fontSize, other.fontWeight ?: fontWeight,
        other.hyphens ?: hyphens, other.imageFilter ?: imageFilter, other.language ?: language,
        other.letterSpacing ?: letterSpacing, other.lineHeight ?: lineHeight, other.pageMargins ?: pageMargins,
        other.paragraphSpacing ?: paragraphSpacing, other.readingProgression ?: readingProgression,
        other.scroll ?: scroll, other.spread ?: spread, other.textAlign ?: textAlign,
        other.textColor ?: textColor, other.textNormalization ?: textNormalization, other.theme ?: theme,
        other.verticalText ?: verticalText, other.wordSpacing ?: wordSpacing
    )
}
