/*
 * Creates plain SQLite cursors, first handing each query to a QueryObserver wrapped in
 * SqliteProgramBinder.
 */
package unnamed

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

/** 游标工厂：创建游标前先把查询交给观察者 */
internal class CursorFactory(private val logger: QueryObserver) : Function4<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, Cursor> {
    override fun invoke(database: SQLiteDatabase?, driver: SQLiteCursorDriver?, editTable: String?, query: SQLiteQuery?): Cursor {
        // A null query throws here, before the observer is called or a cursor is made.
        logger.onQuery(SqliteProgramBinder(query!!))
        return SQLiteCursor(driver, editTable, query)
    }
}
