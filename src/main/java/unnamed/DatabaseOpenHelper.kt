/*
 * Wraps a lazily built SQLite open helper: the first getWritableDatabase call creates it, and
 * until then the write-ahead logging flag is only stored.
 */
package unnamed

import android.content.Context

internal class DatabaseOpenHelper(
    val context: Context,
    override val databaseName: String?,
    val callback: DatabaseCallback
) : SupportOpenHelper {
    private val delegate: Lazy<AppSqliteOpenHelper> = lazy(OpenHelperFactory(this, 4))
    override fun getWritableDatabase(): SQLiteDatabaseHandle {
        return delegate.value.openDatabase(true)
    }

    @JvmField
    var writeAheadLoggingEnabled: Boolean = false

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        if ((delegate.isInitialized())) {
            delegate.value.setWriteAheadLoggingEnabled(enabled)
        }
        writeAheadLoggingEnabled = enabled
    }

    override fun close() {
        // Closing before any database was requested does nothing, so no helper is built just to be
        // closed.
        if ((delegate.isInitialized())) {
            delegate.value.close()
        }
    }
}
