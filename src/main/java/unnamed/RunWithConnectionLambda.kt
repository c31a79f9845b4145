/*
 * Casts the connection to RawConnectionAccessor and runs the block on what d() returns.
 */
package unnamed

import androidx.room.coroutines.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection

class RunWithConnectionLambda(private val block: (SQLiteConnection) -> Any?) {

    fun run(connection: DelegatingSource): Any? {
        return block.invoke((connection as RawConnectionAccessor).d())
    }
}
