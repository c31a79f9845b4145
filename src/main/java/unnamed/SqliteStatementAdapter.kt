/*
 * Presents an Android SQLiteStatement as a PreparedStatement, with binding inherited from
 * SqliteProgramBinder and execute delegated to the wrapped statement.
 */
package unnamed

import android.database.sqlite.SQLiteStatement

/**
 * Prepared statement wrapping Android's SQLiteStatement
 */
class SqliteStatementAdapter(delegate: SQLiteStatement) :
    SqliteProgramBinder(delegate),
    PreparedStatement {

    private val statement2: SQLiteStatement = delegate

    override fun execute() {
        this.statement2.execute()
    }
}
