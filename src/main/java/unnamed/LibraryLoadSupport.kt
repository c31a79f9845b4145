/*
 * Extends PooledConnection with a suspending transaction runner and a suspending initialize step.
 */
package unnamed

import androidx.room.PooledConnection
import androidx.room.Transactor

interface LibraryLoadSupport : PooledConnection {
    suspend fun <R> withTransaction(type: Transactor.SQLiteTransactionType, block: suspend (Any?) -> R): R
    suspend fun initialize()
}
