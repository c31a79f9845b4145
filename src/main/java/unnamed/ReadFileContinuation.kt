/*
 * Suspends on readFile from the source and returns its result.
 */
package unnamed

class ReadFileContinuation(private val source: Processor) {

    suspend fun invokeSuspend(): Any? {
        return source.readFile()
    }
}
