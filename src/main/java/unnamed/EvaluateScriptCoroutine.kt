package unnamed

import org.readium.r2.navigator.epub.EpubNavigatorFragment

/** Evaluates the script in the navigator, ignoring any failure. */
internal suspend fun evaluateScript(navigator: EpubNavigatorFragment, js: String) {
    try {
        // Exceptions are not rethrown, so callers cannot detect a failed script.
        navigator.evaluateJavascript(js)
    } catch (_: Exception) {
    }
}
