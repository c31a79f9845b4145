// Stand-in for Readium's navigator preference types, written from the callers: plain values that the EPUB
// navigator stand-in turns into CSS.
package org.readium.r2.navigator.preferences

import androidx.annotation.ColorInt

/** Something whose rendering follows preferences of type [P]. */
interface Configurable<P : Configurable.Preferences<P>> {
    interface Preferences<P : Preferences<P>> {
        /** These preferences with every value that [other] sets taking precedence. */
        operator fun plus(other: P): P
    }

    fun submitPreferences(preferences: P)
}

enum class Theme { LIGHT, DARK, SEPIA }

enum class ColumnCount { AUTO, ONE, TWO }

enum class Spread { AUTO, NEVER, ALWAYS }

enum class TextAlign { CENTER, JUSTIFY, LEFT, RIGHT }

enum class ReadingProgression { LTR, RTL }

enum class ImageFilter { DARKEN, INVERT }

data class Color(@ColorInt val int: Int)

/** A CSS font family: a generic one or the name of a font that the app serves. */
data class FontFamily(val name: String) {
    companion object {
        val SANS_SERIF = FontFamily("sans-serif")
        val SERIF = FontFamily("serif")
        val MONOSPACE = FontFamily("monospace")
    }
}
