// Stand-in for Readium's TextUnit, written from the callers: the unit that a text is split into.
package org.readium.r2.shared.util.tokenizer

enum class TextUnit { Sentence, Paragraph }
