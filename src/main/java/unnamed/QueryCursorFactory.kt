/*
 * Creates cursors for SQLite in one of two ways. Kind 0 passes the query, wrapped in a
 * StatementBase, to an observer and then returns a plain SQLiteCursor. Any other kind hands every
 * argument to a wrapped factory. The target must match the kind, or the cast throws.
 */
package unnamed

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

class QueryCursorFactory(
    private val target: Any,
    private val kind: Int
) : SQLiteDatabase.CursorFactory {

    override fun newCursor(
        database: SQLiteDatabase?,
        driver: SQLiteCursorDriver?,
        editTable: String?,
        query: SQLiteQuery?
    ): Cursor {
        when (kind) {
            0 -> {
                // A null query throws here in kind 0.
                val statement = StatementBase(query!!)
                (target as QueryObserver).onStatement(statement)
                return SQLiteCursor(driver, editTable, query)
            }
            else -> {
                return (target as CursorFactory).invoke(
                    database, driver, editTable, query
                ) as Cursor
            }
        }
    }
}
