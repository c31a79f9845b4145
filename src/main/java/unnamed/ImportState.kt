package unnamed

/** What the conversion listeners hear: the book whose state changed and whether it is still converting. */
data class ImportState(val name: String, val running: Boolean)

typealias Runner = (ImportState) -> Unit
