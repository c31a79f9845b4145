package unnamed

/**
 * How surely a line of a TXT book is a chapter heading: STRONG a numbered chapter ("第十二章",
 * "Chapter 3"), MEDIUM a named part ("序章", "尾声"), WEAK a numbered line ("12.", "三、").
 */
enum class TitleStrength { STRONG, MEDIUM, WEAK }
