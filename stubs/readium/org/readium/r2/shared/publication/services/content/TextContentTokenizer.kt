// Stand-in for Readium's TextContentTokenizer, written from the callers: splits a resource's plain text into
// the ranges that text-to-speech reads one at a time (paragraphs are lines; a sentence ends after 。！？!?… or
// after a full stop that whitespace follows).
package org.readium.r2.shared.publication.services.content

import org.readium.r2.shared.util.tokenizer.TextUnit

class TextContentTokenizer(private val unit: TextUnit) {

    /** The ranges of the text's units, leading and trailing whitespace left out. */
    fun tokenize(text: String): List<IntRange> =
        (if (unit == TextUnit.Paragraph) PARAGRAPH else SENTENCE).findAll(text).mapNotNull { match ->
            if (match.value.isBlank()) null
            else match.range.first + match.value.indexOfFirst { !it.isWhitespace() }..
                match.range.first + match.value.indexOfLast { !it.isWhitespace() }
        }.toList()

    private companion object {
        val PARAGRAPH = Regex("[^\\n]+")
        val SENTENCE = Regex("[^\\n]+?(?:[。！？!?…]+[\"'”’」』)）]*|\\.+[\"'”’)]*(?=\\s|$)|(?=\\n)|$)")
    }
}
