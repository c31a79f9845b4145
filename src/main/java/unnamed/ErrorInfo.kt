/*
 * Records a throwable together with a context label, its capture time and its stack trace text.
 */
package unnamed

data class ErrorInfo(
        val error: Throwable,
        val context: String,
        val timestamp: Long,
        val stackTrace: String
    ) {
        /**
         * Sets timestamp to the current time in milliseconds and takes the stack trace from the
         * throwable.
         */
        constructor(error: Throwable, context: String) : this(
            error = error,
            context = context,
            timestamp = System.currentTimeMillis(),
            stackTrace = error.stackTraceToString()
        )
    }
