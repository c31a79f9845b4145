/*
 * Checks, ignoring case, whether an exception message contains "user not found". A null message
 * gives false.
 */
package unnamed

import java.util.Locale

object ErrorUtils {
    fun isUserNotFound(error: Exception): Boolean {
        val msg = error.message?.lowercase(Locale.ROOT) ?: ""
        return msg.contains("user not found")
    }
}
