package unnamed

object ConversionInfoLoader {
    /** A shared list too large for an intent extra, handed from the leaderboard to the list screen. */
    var sharedUserToken: String = ""
    var sharedBooks: List<*> = emptyList<Any>()
}
