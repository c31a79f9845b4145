package unnamed

/** The formats the library holds, with the label its type categories show. */
enum class BookType(val label: String, val mimeType: String) {
    EPUB("EPUB", "application/epub+zip"),
    TXT("TXT", "text/plain")
}
