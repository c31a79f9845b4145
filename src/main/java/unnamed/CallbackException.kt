/*
 * Runtime exception that pairs a callback's CallbackName with its failure cause.
 */
package unnamed

internal class CallbackException(
    val callbackName: CallbackName,
    override val cause: Throwable
) : RuntimeException(cause)
