/*
 * Implements the database for a single users table. It builds the invalidation tracker for that
 * table, creates and drops the table on a connection, and checks on open that the stored columns
 * match the expected User layout. The user DAO is built on the first userDao() call and reused
 * after that. onOpen attaches the invalidation tracker to each opened connection, so changes to
 * users can reach observers. No automatic migrations, migration specs or type converters are
 * registered.
 */
package com.teltavik.bailing.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "NAME_SHADOWING", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls still share one
   * UserDao_Impl and its adapters.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The empty maps mean there are no shadow tables and no views, so users is the only table the
    // tracker watches.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users")
  }

  override fun clearAllTables() {
    super.performClear(false, "users")
  }

  /**
   * The schema version is 1. The first hash string is the same one that createAllTables writes
   * into room_master_table.
   */
  override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(1, "c912cb8fa282ac720cf56eba8976b241", "9e41d64fea536faac27304c9f9397776") {
    override fun createAllTables(connection: SQLiteConnection) {
      // Column order, types and nullability here must stay in step with onValidateSchema and with
      // the bindings in UserDao_Impl. Only avatar may be NULL.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `avatar` TEXT, PRIMARY KEY(`id`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
      // INSERT OR REPLACE keeps a single identity row, even if this runs against a database that
      // already has one.
      connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c912cb8fa282ac720cf56eba8976b241')")
    }

    override fun dropAllTables(connection: SQLiteConnection) {
      // Only users is dropped, and room_master_table is left in place.
      connection.execSQL("DROP TABLE IF EXISTS `users`")
    }

    override fun onCreate(connection: SQLiteConnection) {
    }

    override fun onOpen(connection: SQLiteConnection) {
      // This runs on every open so the tracker can record writes to users made through this
      // connection.
      this@AppDatabase_Impl.internalInitInvalidationTracker(connection)
    }

    override fun onPreMigrate(connection: SQLiteConnection) {
      dropFtsSyncTriggers(connection)
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
      // The third Column argument is notNull, which is false only for avatar. The fourth is the
      // primary-key position: 1 for id and 0 for the other columns.
      val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf("id" to TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "name" to TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "email" to TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "avatar" to TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // No foreign keys and no indices on the users table
      val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, mutableSetOf(), mutableSetOf())
      // Reads the table layout that actually exists on the connection, so it can be compared with
      // the expected one.
      val _existingUsers: TableInfo = TableInfo.read(connection, "users")
      // Any difference in columns, types, nullability or key position fails validation. The
      // message prints both the expected and the found layouts.
      if (!_infoUsers.equals(_existingUsers)) {
        return RoomOpenDelegate.ValidationResult(false, "users(com.teltavik.bailing.data.model.User).\n Expected:\n" + _infoUsers + "\n Found:\n" + _existingUsers)
      }
      return RoomOpenDelegate.ValidationResult(true, null)
    }
  }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val autoMigrations: MutableList<Migration> = mutableListOf()
    return autoMigrations
  }

  override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> = buildMap<KClass<out Any>, List<KClass<out Any>>> {
    // UserDao needs no converters, so it maps to an empty list.
    this.put(UserDao::class, UserDao_Impl.getRequiredConverters())
  }

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun userDao(): UserDao = _userDao.value
}
