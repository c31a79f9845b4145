package unnamed

import androidx.room.driver.SupportSQLiteConnection
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlin.jvm.JvmField

abstract class Migration(startVersion: Int = 1, endVersion: Int = 2) {

    @JvmField
    val startVersion: Int = startVersion

    @JvmField
    val endVersion: Int = endVersion

    /**
     * Should run the necessary migrations.
     *
     * @param connection The SQLite connection.
     */
    open fun migrate(connection: SQLiteConnection) {
        // Only a SupportSQLiteConnection can fall back to the handle-based migrate; any other connection
        // throws unless a subclass overrides this method.
        if (connection is SupportSQLiteConnection) {
            migrate(connection.db)
        } else {
            throw NotImplementedError(
                "Migration functionality with a provided SQLiteDriver requires overriding " +
                    "the migrate(SQLiteConnection) function."
            )
        }
    }

    /**
     * Should run the necessary migrations.
     *
     * @param database The database.
     */
    abstract fun migrate(database: SupportSQLiteDatabase)
}
