package unnamed

/** A TXT book's conversion state: the stage shown, percent done, and whether it stopped or failed. */
data class ConversionProgress(
    val text: String,
    val progress: Int,
    val stopped: Boolean,
    val failed: Boolean
)
