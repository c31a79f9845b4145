// Stand-in for Readium's DecorableNavigator and Decoration, written from the callers: groups of decorations
// (e.g. the "tts" highlight of the utterance being read) drawn over the text that their locators quote.
package org.readium.r2.navigator

import androidx.annotation.ColorInt
import org.readium.r2.shared.publication.Locator

data class Decoration(val id: String, val locator: Locator, val style: Style) {
    interface Style {
        data class Highlight(@ColorInt val tint: Int, val isActive: Boolean = false) : Style
    }
}

interface DecorableNavigator {
    /** Replaces the decorations of [group]. */
    suspend fun applyDecorations(decorations: List<Decoration>, group: String)

    fun addDecorationListener(group: String, listener: Listener)

    interface Listener {
        /** A decoration of the group was tapped; true when it was handled. */
        fun onDecorationActivated(event: OnActivatedEvent): Boolean
    }

    data class OnActivatedEvent(val decoration: Decoration, val group: String)
}
