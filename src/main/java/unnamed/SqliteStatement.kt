/*
 * Adapts a statement compiled on a DatabaseHandle to SQLiteStatement2 for statements that yield no
 * rows. Every bind, read and step calls checkOpen first. Binds pass straight to the compiled
 * statement, and step executes it and reports no row. The column count is 0, and every column
 * getter throws an SQLite error with code 21 and the message "no row".
 */
package unnamed

class SqliteStatement(
    connection: DatabaseHandle,
    sql: String
) : SQLiteStatement2(connection, sql) {
    val statement = connection.compileStatement(sql)

    override fun bindLong(index: Int, value: Long) {
        checkOpen()
        statement.bindLong(index, value)
    }

    override fun bindText(index: Int, value: String) {
        checkOpen()
        statement.bindText(index, value)
    }

    override fun bindNull(index: Int) {
        checkOpen()
        statement.bindNull(index)
    }

    override fun getColumnCount(): Int {
        checkOpen()
        return 0
    }

    override fun getText(index: Int): String {
        checkOpen()
        SqliteErrors.throwSQLiteException(21, "no row")
    }

    override fun getLong(index: Int): Long {
        checkOpen()
        SqliteErrors.throwSQLiteException(21, "no row")
    }

    override fun getBoolean(index: Int): Boolean {
        checkOpen()
        SqliteErrors.throwSQLiteException(21, "no row")
    }

    override fun getString(index: Int): String {
        checkOpen()
        SqliteErrors.throwSQLiteException(21, "no row")
    }

    /**
     * Each call executes the whole statement again, and the false result ends a row loop after one
     * pass.
     */
    override fun step(): Boolean {
        checkOpen()
        statement.execute()
        return false
    }

    override fun reset() {
    }

    /**
     * The compiled statement is released before this wrapper is marked closed.
     */
    override fun close() {
        statement.close()
        closed = true
    }
}
