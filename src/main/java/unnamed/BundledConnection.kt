/*
 * Adapts a SQLiteDatabaseHandle to SQLiteConnection and picks the statement class from the first
 * three letters of the trimmed SQL: SEL, PRA and WIT get a BindableStatement with empty binding
 * arrays, and anything else gets a SqliteStatement.
 */
package unnamed

class BundledConnection(
    val database: SQLiteDatabaseHandle,
) : SQLiteConnection {

    override fun z(sql: String): SQLiteStatement {
        val trimmed = sql.trim()
        // SQL shorter than three characters after trimming, blank SQL included, goes straight to
        // SqliteStatement.
        if (trimmed.length >= 3) {
            val prefix = trimmed.substring(0, 3).uppercase()
            if (prefix == "SEL" || prefix == "PRA" || prefix == "WIT") {
                // Query statements start with empty binding arrays.
                val statement = BindableStatement(database, sql)
                statement.intBindings = IntArray(0)
                statement.longBindings = LongArray(0)
                statement.doubleBindings = DoubleArray(0)
                statement.stringBindings = arrayOfNulls<String>(0)
                statement.blobBindings = arrayOfNulls<ByteArray>(0)
                return statement
            }
        }
        return SqliteStatement(database, sql)
    }

    override fun close() = database.close()
}
