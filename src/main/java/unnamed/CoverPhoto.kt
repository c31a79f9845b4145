package unnamed

/** One photo of the cover picker: a small image for the grid and a large one that becomes the cover. */
data class CoverPhoto(
    val id: Long,
    val photographer: String,
    val alt: String,
    val thumbUrl: String,
    val imageUrl: String
)
