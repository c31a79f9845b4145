/*
 * Turns any error from opening the named database into an IllegalStateException that keeps the
 * original error as its cause.
 */
package unnamed

class DatabaseOpenFailureHandler(val databaseName: String) : (Throwable) -> Nothing {
    override fun invoke(error: Throwable): Nothing {
        throw IllegalStateException("Unable to open database '$databaseName'. Was a proper path / name used in Room's database builder?", error)
    }
}
