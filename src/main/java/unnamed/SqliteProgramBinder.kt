/*
 * Adapts SqliteBinder calls onto an Android SQLiteProgram, forwarding each bind and close to the
 * delegate, with bindText mapped to bindString.
 */
package unnamed

import android.database.sqlite.SQLiteProgram

open class SqliteProgramBinder(
    @JvmField val delegate: SQLiteProgram,
) : SqliteBinder {
    final override fun bindNull(index: Int)         { delegate.bindNull(index) }
    final override fun bindLong(index: Int, value: Long)    { delegate.bindLong(index, value) }
    final override fun bindDouble(index: Int, value: Double){ delegate.bindDouble(index, value) }
    final override fun bindText(index: Int, value: String)  { delegate.bindString(index, value) }
    /**
     * Takes the value before the index, unlike the other binds, and swaps them back for
     * SQLiteProgram.bindBlob.
     */
    final override fun bindBlob(value: ByteArray, index: Int)   { delegate.bindBlob(index, value) }
    final override fun close() = delegate.close()
}
