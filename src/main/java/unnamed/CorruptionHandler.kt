/*
 * Handles SQLite corruption by closing the damaged database and deleting its files. The database
 * is reached through DatabaseWrapperFactory and closed if it is open. Then each attached file, or
 * else only the main path, is removed via DatabaseCallback.
 */
package unnamed

import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Pair
import java.io.IOException

internal class CorruptionHandler(
    private val fileHelper: DatabaseCallback,
    private val factory: DatabaseOptions
) : DatabaseErrorHandler {
    override fun onCorruption(database: SQLiteDatabase) {
        val wrapper = DatabaseWrapperFactory.getWrappedDatabase(factory, database)
        val db2 = wrapper.database
        // A closed database cannot list its attachments, so only its main file is deleted.
        if (!db2.isOpen) {
            val databasePath = db2.getPath()
            if (databasePath != null) {
                DatabaseCallback.deleteDatabaseFile(databasePath)
            }
            return
        }
        // Stays null if listing fails, which makes the finally block fall back to the main path
        // alone.
        var attachedDbs: List<Pair<String, String>>? = null
        try {
            try {
                attachedDbs = db2.getAttachedDbs()
            } catch (e: SQLiteException) {
            }
            try {
                wrapper.close()
            } catch (e2: IOException) {
            }
        } finally {
            if (attachedDbs != null) {
                for (pair in attachedDbs) {
                    DatabaseCallback.deleteDatabaseFile(pair.second)
                }
            } else {
                val databasePath2 = db2.getPath()
                if (databasePath2 != null) {
                    DatabaseCallback.deleteDatabaseFile(databasePath2)
                }
            }
        }
    }
}
