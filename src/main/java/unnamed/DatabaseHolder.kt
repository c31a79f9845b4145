/*
 * Holds an AppDatabase instance and exposes it as the read-only db property.
 */
package unnamed

import com.teltavik.bailing.data.local.AppDatabase

class DatabaseHolder(__db: AppDatabase) {
    val db: AppDatabase = __db
}
