/*
 * Room open delegate for schema version 1, whose only entity table is `users`. On creation the
 * `users` DDL and the master-table setup go to FingerprintHelper.q. Dropping removes only `users`,
 * BookmarkCache.j runs before migrations, and opening starts the database's invalidation tracker.
 * Validation builds the expected `users` TableInfo and compares it with the one
 * CustomCategoryStore.C returns for the live connection.
 */
package unnamed

import com.elremex.wemedev.data.local.AppDatabase_Impl

class AppDatabaseOpenCallback(public val database: AppDatabase_Impl) : RoomOpenDelegate(1, "c912cb8fa282ac720cf56eba8976b241", "9e41d64fea536faac27304c9f9397776") {
  public override fun createAllTables(connection: SQLiteConnection): Unit {
    FingerprintHelper.q("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `avatar` TEXT, PRIMARY KEY(`id`))", connection)
    FingerprintHelper.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection)
    // The hash written here is the same string as the first hash passed to RoomOpenDelegate, so a
    // schema change must update both together.
    FingerprintHelper.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c912cb8fa282ac720cf56eba8976b241')", connection)
  }

  public override fun dropAllTables(connection: SQLiteConnection): Unit {
    FingerprintHelper.q("DROP TABLE IF EXISTS `users`", connection)
  }

  public override fun onPreMigrate(connection: SQLiteConnection): Unit {
    BookmarkCache.j(connection)
  }

  public override fun onPostMigrate(connection: SQLiteConnection): Unit {
  }

  public override fun onCreate(connection: SQLiteConnection): Unit {
  }

  public override fun onOpen(connection: SQLiteConnection): Unit {
    database.internalInitInvalidationTracker(connection)
  }

  public override fun onValidateSchema(connection: SQLiteConnection): SchemaValidationResult {
    val _columnsUsers: MutableMap<String, ColumnInfo> = mutableMapOf<String, ColumnInfo>()
    _columnsUsers.put("id", ColumnInfo("id", 1, 1, "INTEGER", true, null))
    _columnsUsers.put("name", ColumnInfo("name", 0, 1, "TEXT", true, null))
    _columnsUsers.put("email", ColumnInfo("email", 0, 1, "TEXT", true, null))
    _columnsUsers.put("avatar", ColumnInfo("avatar", 0, 1, "TEXT", false, null))
    val _foreignKeysUsers: MutableSet<ForeignKeyContract> = mutableSetOf<ForeignKeyContract>()
    val _indicesUsers: MutableSet<TableIndex> = mutableSetOf<TableIndex>()
    val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
    val _existingUsers: TableInfo = CustomCategoryStore.C("users", connection)
    // On a mismatch the result is invalid, and its message, labelled with the User model class,
    // prints the expected table info and then the found one.
    if (!_infoUsers.equals(_existingUsers)) {
      return SchemaValidationResult(false,
          """
              |users(com.elremex.wemedev.data.model.User).
              | Expected:
              |""".trimMargin() + _infoUsers + """

              | Found:
              |""".trimMargin() + _existingUsers)
    }
    return SchemaValidationResult(true, null)
  }
}
