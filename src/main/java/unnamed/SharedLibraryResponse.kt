/*
 * Bundles a book list with the library's visibility flag and intro text.
 */
package unnamed

data class SharedLibraryResponse(
    val books: ArrayList<*>,
    val libraryVisible: Boolean,
    val libraryIntro: String
)
