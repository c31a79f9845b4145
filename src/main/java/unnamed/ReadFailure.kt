/*
 * Failed ReadResult that holds the exception raised by the read.
 */
package unnamed

class ReadFailure(val readException: Throwable) : ReadResult<Nothing>()
