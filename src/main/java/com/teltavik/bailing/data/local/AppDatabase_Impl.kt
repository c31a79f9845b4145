package com.teltavik.bailing.data.local

import kotlin.reflect.KClass
import unnamed.Q8
import unnamed.Us
import unnamed.V10
import unnamed.hS
import unnamed.kC
import unnamed.kS
import unnamed.mM
import unnamed.nM
import unnamed.pY
import unnamed.yM

@Suppress("UNCHECKED_CAST", "DEPRECATION", "INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "NAME_SHADOWING", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on first use and then shared, so every userDao() caller gets the same object.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  override fun createInvalidationTracker(): Us {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only the users table is listed, and there are no shadow or view tables, so both maps stay
    // empty.
    return Us(this, _shadowTablesMap, _viewTables, "users")
  }

  override fun clearAllTables() {
    // When a table is added, it must be listed here as well as in createInvalidationTracker.
    super.performClear(false, "users")
  }

  /**
   * The first hash string is also written into room_master_table below, so the two must stay
   * identical.
   */
  override fun createOpenDelegate(): nM = object : nM(1, "c912cb8fa282ac720cf56eba8976b241", "9ec3f0fa212718ae3f1f83558ff0f355") {
    override fun createAllTables(connection: yM) {
      // Only avatar lacks NOT NULL, which matches the false flag given to avatar in
      // onValidateSchema.
      pY.k("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `avatar` TEXT, PRIMARY KEY(`id`))", connection)
      pY.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection)
      pY.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c912cb8fa282ac720cf56eba8976b241')", connection)
    }

    override fun dropAllTables(connection: yM) {
      pY.k("DROP TABLE IF EXISTS `users`", connection)
    }

    override fun onCreate(connection: yM) {
    }

    override fun onOpen(connection: yM) {
      this@AppDatabase_Impl.internalInitInvalidationTracker(connection)
    }

    override fun onPreMigrate(connection: yM) {
      Q8.k(connection)
    }

    override fun onPostMigrate(connection: yM) {
    }

    override fun onValidateSchema(connection: yM): mM {
      // Each entry must mirror the CREATE TABLE statement, including type names and NOT NULL
      // flags. Only id has 1 in the second slot, and id is the primary key.
      val _columnsUsers: MutableMap<String, hS> = mutableMapOf("id" to hS("id", 1, 1, "INTEGER", true, null), "name" to hS("name", 0, 1, "TEXT", true, null), "email" to hS("email", 0, 1, "TEXT", true, null), "avatar" to hS("avatar", 0, 1, "TEXT", false, null))
      // No foreign keys and no indices on the users table
      val _infoUsers: kS = kS("users", _columnsUsers, mutableSetOf(), mutableSetOf())
      val _existingUsers: kS = V10.C("users", connection)
      // Any difference from the table on disk, such as an extra or retyped column, fails
      // validation, and the message shows both shapes.
      if (!_infoUsers.equals(_existingUsers)) {
        return mM(false, "users(com.teltavik.bailing.data.model.User).\n Expected:\n" + _infoUsers + "\n Found:\n" + _existingUsers)
      }
      return mM(true, null)
    }
  }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out Any>, Any>): List<kC> {
    val autoMigrations: MutableList<kC> = mutableListOf()
    return autoMigrations
  }

  override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> = buildMap<KClass<out Any>, List<KClass<out Any>>> {
    this.put(UserDao::class, UserDao_Impl.getRequiredConverters())
  }

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out Any>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out Any>> = mutableSetOf<KClass<out Any>>()
    return _autoMigrationSpecsSet
  }

  public override fun userDao(): UserDao = _userDao.value
}
