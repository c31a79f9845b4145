// Stand-in for Readium's Language, written from the callers: a BCP-47 language code.
package org.readium.r2.shared.util

import java.util.Locale

data class Language(val code: String) {
    val locale: Locale get() = Locale.forLanguageTag(code)
}
