/*
 * Pairs a heading title with its TitleStrength and is compared by value.
 */
package unnamed

data class HeadingSignal(
    val title: String,
    val strength: TitleStrength
)
