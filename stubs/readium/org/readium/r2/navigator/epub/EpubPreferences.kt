// Stand-in for Readium's EpubPreferences and its serializer, filters and editor, written from the callers.
// Every null value leaves that setting to the navigator's default.
package org.readium.r2.navigator.epub

import org.json.JSONObject
import org.readium.r2.navigator.preferences.Color
import org.readium.r2.navigator.preferences.ColumnCount
import org.readium.r2.navigator.preferences.Configurable
import org.readium.r2.navigator.preferences.FontFamily
import org.readium.r2.navigator.preferences.ImageFilter
import org.readium.r2.navigator.preferences.PreferencesFilter
import org.readium.r2.navigator.preferences.PreferencesSerializer
import org.readium.r2.navigator.preferences.ReadingProgression
import org.readium.r2.navigator.preferences.Spread
import org.readium.r2.navigator.preferences.TextAlign
import org.readium.r2.navigator.preferences.Theme
import org.readium.r2.shared.util.Language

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

/** Keeps what belongs to one publication: its language, reading progression, spread and vertical text. */
object EpubPublicationPreferencesFilter : PreferencesFilter<EpubPreferences> {
    override fun filter(preferences: EpubPreferences) = EpubPreferences(
        language = preferences.language, readingProgression = preferences.readingProgression,
        spread = preferences.spread, verticalText = preferences.verticalText
    )
}

/** Keeps what all publications share: everything but the publication's own preferences. */
object EpubSharedPreferencesFilter : PreferencesFilter<EpubPreferences> {
    override fun filter(preferences: EpubPreferences) =
        preferences.copy(language = null, readingProgression = null, spread = null, verticalText = null)
}

/** JSON with one key per set preference (enums by name, colours as ints, the language as its code). */
class EpubPreferencesSerializer : PreferencesSerializer<EpubPreferences> {

    override fun serialize(preferences: EpubPreferences): String = with(preferences) {
        JSONObject()
            .putOpt("backgroundColor", backgroundColor?.int).putOpt("columnCount", columnCount?.name)
            .putOpt("fontFamily", fontFamily?.name).putOpt("fontSize", fontSize).putOpt("fontWeight", fontWeight)
            .putOpt("hyphens", hyphens).putOpt("imageFilter", imageFilter?.name).putOpt("language", language?.code)
            .putOpt("letterSpacing", letterSpacing).putOpt("lineHeight", lineHeight).putOpt("pageMargins", pageMargins)
            .putOpt("paragraphSpacing", paragraphSpacing).putOpt("readingProgression", readingProgression?.name)
            .putOpt("scroll", scroll).putOpt("spread", spread?.name).putOpt("textAlign", textAlign?.name)
            .putOpt("textColor", textColor?.int).putOpt("textNormalization", textNormalization)
            .putOpt("theme", theme?.name).putOpt("verticalText", verticalText).putOpt("wordSpacing", wordSpacing)
            .toString()
    }

    override fun deserialize(preferences: String): EpubPreferences {
        val json = JSONObject(preferences)
        fun double(key: String) = if (json.has(key)) json.getDouble(key) else null
        fun bool(key: String) = if (json.has(key)) json.getBoolean(key) else null
        fun int(key: String) = if (json.has(key)) json.getInt(key) else null
        fun string(key: String) = if (json.has(key)) json.getString(key) else null
        return EpubPreferences(
            int("backgroundColor")?.let(::Color), string("columnCount")?.let(ColumnCount::valueOf),
            string("fontFamily")?.let(::FontFamily), double("fontSize"), double("fontWeight"), bool("hyphens"),
            string("imageFilter")?.let(ImageFilter::valueOf), string("language")?.let(::Language),
            double("letterSpacing"), double("lineHeight"), double("pageMargins"), double("paragraphSpacing"),
            string("readingProgression")?.let(ReadingProgression::valueOf), bool("scroll"),
            string("spread")?.let(Spread::valueOf), string("textAlign")?.let(TextAlign::valueOf),
            int("textColor")?.let(::Color), bool("textNormalization"), string("theme")?.let(Theme::valueOf),
            bool("verticalText"), double("wordSpacing")
        )
    }
}

/** Holds the preferences being edited from [initialPreferences]. */
class EpubPreferencesEditor(initialPreferences: EpubPreferences) {
    var preferences: EpubPreferences = initialPreferences

    fun clear() {
        preferences = EpubPreferences()
    }
}
