// Part of the stand-in for Readium's TTS navigator, written from the callers: the utterances (sentences) of the
// publication's reading order, each with the locator of its text.
package org.readium.navigator.media.tts

import android.text.Html
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.services.content.TextContentTokenizer
import org.readium.r2.shared.util.mediatype.MediaType
import org.readium.r2.shared.util.tokenizer.TextUnit

/**
 * Turns a reading order resource into sentences by stripping head, script and style, converting
 * the HTML to plain text and tokenizing it. A sentence's progression is its start offset divided
 * by the text length. next and previous step within a resource, then move to the nearest resource
 * that yields sentences, rebuilding its list each time.
 */
internal class TtsContent(private val publication: Publication) {

    class Utterance(val text: String, val locator: Locator)

    class Position(val resource: Int, val utterances: List<Utterance>, val index: Int) {
        val utterance: Utterance get() = utterances[index]
    }

    private val tokenizer = TextContentTokenizer(TextUnit.Sentence)
    private val readingOrder = publication.readingOrder

    /** The sentences of a resource's body text, their progression counted in characters. */
    fun utterancesOf(resource: Int): List<Utterance> {
        val link = readingOrder[resource]
        val html = publication.get(link)?.readAsString()?.getOrNull() ?: return emptyList()
        val body = html.replace(Regex("(?is)<head\\b.*?</head>|<script\\b.*?</script>|<style\\b.*?</style>"), "")
        val text = Html.fromHtml(body, Html.FROM_HTML_MODE_COMPACT).toString().replace('\uFFFC', ' ')
        val title = publication.tocTitle(link.href)
        return tokenizer.tokenize(text).map { range ->
            val progression = range.first.toDouble() / text.length
            val sentence = text.substring(range)
            Utterance(sentence, Locator(
                link.href, link.mediaType ?: MediaType.XHTML, title,
                Locator.Locations(progression = progression, position = resource + 1,
                    totalProgression = (resource + progression) / readingOrder.size),
                Locator.Text(highlight = sentence)
            ))
        }
    }

    /** The last utterance of [resource] that starts at or before [progression], else the first one after it. */
    fun at(resource: Int, progression: Double): Position? {
        for (index in resource until readingOrder.size) {
            val utterances = utterancesOf(index).ifEmpty { null } ?: continue
            val at = if (index != resource) 0
                else utterances.indexOfLast { it.locator.locations.progression!! <= progression + 1e-9 }.coerceAtLeast(0)
            return Position(index, utterances, at)
        }
        return null
    }

    fun next(position: Position): Position? =
        if (position.index + 1 < position.utterances.size) Position(position.resource, position.utterances, position.index + 1)
        else at(position.resource + 1, 0.0)

    fun previous(position: Position): Position? =
        if (position.index > 0) Position(position.resource, position.utterances, position.index - 1)
        else (position.resource - 1 downTo 0).firstNotNullOfOrNull { resource ->
            utterancesOf(resource).ifEmpty { null }?.let { Position(resource, it, it.size - 1) }
        }
}
