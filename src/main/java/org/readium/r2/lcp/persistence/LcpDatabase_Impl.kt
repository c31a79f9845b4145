/*
 * Sets up and checks the SQLite schema behind LcpDatabase, with two tables, passphrases and
 * licenses, and hands out one shared LcpDao bound to this database. When a connection opens, Room
 * drives the delegate from createOpenDelegate: createAllTables builds the tables on a new file,
 * onValidateSchema compares each table as read from the file with its expected columns, and onOpen
 * starts change tracking. The table names recur in the create, drop, validate, tracker and clear
 * paths, so adding or renaming a table means changing every one of them.
 */
package org.readium.r2.lcp.persistence

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

class LcpDatabase_Impl : LcpDatabase() {
  /**
   * Built on the first call to lcpDao and reused afterwards, so every caller shares one
   * LcpDao_Impl holding this database.
   */
  private val lazyLcpDao: Lazy<LcpDao> = lazy {
    LcpDao_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is schema version 2. The first string is also written into
    // room_master_table by createAllTables, and Room compares the stored copy with this one when
    // it opens the file, so the two must stay equal.
    val delegate = object : RoomOpenDelegate(2,
        "89728981fa80b09a9dfcadc5da1fac1d", "5d10e612217ff998826d5cb27e94a97b") {
      override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `passphrases` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `license_id` TEXT, `provider` TEXT, `user_id` TEXT, `passphrase` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `licenses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `license_id` TEXT NOT NULL, `right_print` INTEGER, `right_copy` INTEGER, `registered` INTEGER NOT NULL DEFAULT 0)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 holds the identity hash, and INSERT OR REPLACE keeps a single row if this runs
        // again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89728981fa80b09a9dfcadc5da1fac1d')")
      }

      override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `passphrases`")
        connection.execSQL("DROP TABLE IF EXISTS `licenses`")
      }

      override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text sync triggers before any migration runs, so a migration does not trip
        // over stale triggers.
        dropFtsSyncTriggers(connection)
      }

      override fun onPostMigrate(connection: SQLiteConnection) {
      }

      override fun onOpen(connection: SQLiteConnection) {
        // Registers the tracked tables on this connection, so observers of passphrases and
        // licenses hear about writes.
        internalInitInvalidationTracker(connection)
      }

      override fun onCreate(connection: SQLiteConnection) {
      }

      // Returns false with both layouts in the message for the first table that differs, or true
      // when both match. The Column arguments are name, type, not-null flag, primary-key position
      // and default. So id is key position 1 and nullable, which fits INTEGER PRIMARY KEY
      // AUTOINCREMENT.
      override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsPassphrase: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPassphrase.put("id", TableInfo.Column("id", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPassphrase.put("license_id", TableInfo.Column("license_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPassphrase.put("provider", TableInfo.Column("provider", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPassphrase.put("user_id", TableInfo.Column("user_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPassphrase.put("passphrase", TableInfo.Column("passphrase", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPassphrase: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPassphrase: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPassphrase: TableInfo = TableInfo("passphrases", _columnsPassphrase,
            _foreignKeysPassphrase, _indicesPassphrase)
        val _existingPassphrase: TableInfo = read(connection, "passphrases")
        // Any difference fails validation, for example a file that lets passphrase be null. A
        // failure here returns before licenses is read.
        if (!_infoPassphrase.equals(_existingPassphrase)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |passphrases(org.readium.r2.lcp.persistence.Passphrase).
              | Expected:
              |""".trimMargin() + _infoPassphrase + """
              |
              | Found:
              |""".trimMargin() + _existingPassphrase)
        }
        val _columnsLicense: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLicense.put("id", TableInfo.Column("id", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLicense.put("license_id", TableInfo.Column("license_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLicense.put("right_print", TableInfo.Column("right_print", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLicense.put("right_copy", TableInfo.Column("right_copy", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The default "0" and not-null flag must match `NOT NULL DEFAULT 0` in createAllTables, or
        // a freshly created file would fail its own validation.
        _columnsLicense.put("registered", TableInfo.Column("registered", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLicense: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLicense: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLicense: TableInfo = TableInfo("licenses", _columnsLicense,
            _foreignKeysLicense, _indicesLicense)
        val _existingLicense: TableInfo = read(connection, "licenses")
        if (!_infoLicense.equals(_existingLicense)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |licenses(org.readium.r2.lcp.persistence.License).
              | Expected:
              |""".trimMargin() + _infoLicense + """
              |
              | Found:
              |""".trimMargin() + _existingLicense)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return delegate
  }

  /**
   * Both maps are empty, so only the two named tables are tracked, with no shadow tables or views.
   */
  override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this,
      mutableMapOf(), mutableMapOf(), "passphrases", "licenses")

  override fun clearAllTables() {
    // The false flag says neither table has foreign keys, which matches the empty foreign-key sets
    // checked in onValidateSchema.
    performClear(false, "passphrases", "licenses")
  }

  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Only LcpDao is listed, and its converter list comes from LcpDao_Impl.
    _typeConvertersMap.put(LcpDao::class, LcpDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty, like the list from createAutoMigrations, so Room gets no auto-migration specs or
   * auto-migrations from this class.
   */
  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<Any>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<Any>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<Any>, Any>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls still receive the same
   * instance.
   */
  override fun lcpDao(): LcpDao = lazyLcpDao.value
}
