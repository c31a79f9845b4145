/*
 * Adapts a support open helper to the driver interface. close closes the helper, and
 * withConnection wraps the helper's writable handle in a connection and runs the function on it,
 * whatever transactional is.
 */
package unnamed

class SupportDriverDatabase(val supportDriver: WrapperAdapter) : DatabaseDriver {
  override fun close() {
    (this.supportDriver.target as SupportOpenHelper).close()
  }

  override suspend fun withConnection(
    transactional: Boolean,
    function: suspend (SupportConnection) -> Any?,
  ): Any? {
    val helper = this.supportDriver.target as SupportOpenHelper
    val fileName = helper.databaseName ?: ":memory:"
    val db = helper.writableHandle()
    val connection = BundledConnection(db)
    return function(SupportConnection(connection))
  }
}
