/*
 * Value-compared pair of a nullable current path and pending paths.
 */
package unnamed

data class QueueSnapshot(
    val currentPath: String?,
    val pendingPaths: List<String>,
)
