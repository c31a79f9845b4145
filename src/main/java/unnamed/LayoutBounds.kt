package unnamed

/** One step of a library scan: what is being done, percent done, books found so far, current folder. */
data class LayoutBounds(
    val stepName: String,
    val progress: Int,
    val totalBooks: Int = 0,
    val path: String? = null
)
