// Stand-in for Readium's TtsNavigatorFactory, written from the callers: creates the text-to-speech navigator of
// a publication, starting at a locator.
package org.readium.navigator.media.tts

import android.app.Application
import org.readium.navigator.media.tts.android.AndroidTtsPreferences
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Try

class TtsNavigatorFactory(private val application: Application, private val publication: Publication) {

    class Error(val message: String) {
        override fun toString(): String = message
    }

    /** Fails when no text follows the start (the locator's resource and progression, else the book's start). */
    fun createNavigator(
        listener: TtsNavigator.Listener,
        initialLocator: Locator? = null,
        initialPreferences: AndroidTtsPreferences? = null
    ): Try<TtsNavigator, Error> {
        val content = TtsContent(publication)
        val resource = initialLocator?.let { locator -> publication.readingOrder.indexOfFirst { it.href.path == locator.href.path } } ?: 0
        val start = content.at(resource.coerceAtLeast(0), initialLocator?.locations?.progression ?: 0.0)
            ?: return Try.failure(Error("no text to read in ${publication.metadata.title}"))
        return Try.success(TtsNavigator(application, publication, content, listener, start, initialPreferences ?: AndroidTtsPreferences()))
    }
}
