// Stand-in for Readium's AndroidTtsPreferences, written from the callers: the Android text-to-speech engine's
// language, pitch and speed (1.0 is normal); null leaves the engine's default.
package org.readium.navigator.media.tts.android

import org.readium.r2.navigator.preferences.Configurable
import org.readium.r2.shared.util.Language

data class AndroidTtsPreferences(
    val language: Language? = null,
    val pitch: Double? = null,
    val speed: Double? = null
) : Configurable.Preferences<AndroidTtsPreferences> {
    override fun plus(other: AndroidTtsPreferences) =
        AndroidTtsPreferences(other.language ?: language, other.pitch ?: pitch, other.speed ?: speed)
}
