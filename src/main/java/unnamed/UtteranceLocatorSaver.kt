/*
 * Stores the TTS location's utterance locator as JSON text in BookmarkCache.lastUtteranceLocator;
 * if serializing throws, the previous value stays.
 */
package unnamed

import org.readium.navigator.media.tts.TtsNavigator

private object UtteranceLocatorSaver {
  fun save(location: TtsNavigator.Location) {
    val href = location.utteranceLocator.href.toString()
    val locations = location.utteranceLocator.locations.toString()
    try {
      val json = location.utteranceLocator.toJSON().toString()
      BookmarkCache.lastUtteranceLocator = json
    } catch (_: Exception) {}
  }
}
