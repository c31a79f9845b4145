package unnamed

object ProgressFormatter {
    /** A count between two texts, e.g. 3 with "等待中（前方" and "本）" gives "等待中（前方3本）". */
    fun format(count: Int, prefix: String, suffix: String): String = prefix + count + suffix
}
