package unnamed

/** A parsed HTTP request head: method, request target and headers with lower-case names. */
data class HttpRequest(
    val method: String,
    val target: String,
    val headers: LinkedHashMap<String, String>,
)
