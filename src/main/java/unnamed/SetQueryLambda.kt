/*
 * Reads a set of strings from a LibraryLoadSupport inside an immediate transaction, yielding empty
 * on an SQLException.
 */
package unnamed

import android.database.SQLException

class SetQueryLambda(
    private val owner: BookLoader
) {

    suspend fun query(source: LibraryLoadSupport): Set<String> {
        // A true result from initialize skips the query entirely.
        if (source.initialize()) {
            return emptySet()
        }
        return try {
            var isSide = TransactionType.IMMEDIATE
            source.withTransaction(
                isSide,
                BookSetQueryBlock(owner)
            )
        } catch (e: SQLException) {
            emptySet()
        }
    }
}
