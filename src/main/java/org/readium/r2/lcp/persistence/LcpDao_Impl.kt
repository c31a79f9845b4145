/*
 * Stores and reads LCP license state (passphrases, plus each license's print and copy rights and
 * device-registration flag) by running SQL on the database passed in. Each suspend method hands a
 * block to BookmarkCache.execute, which supplies a connection. The block prepares one statement,
 * binds arguments by 1-based position and steps it. Reads pass true as the first flag and writes
 * pass true as the second. tryCopy and tryPrint instead run the interface's own logic inside one
 * transaction.
 */
package org.readium.r2.lcp.persistence

import kotlinx.coroutines.flow.Flow
import unnamed.BookmarkCache
import unnamed.Database
import unnamed.InsertAdapter
import unnamed.QueryFlows
import unnamed.SqlStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "NAME_SHADOWING")
internal class LcpDao_Impl(
  private val __db: Database,
) : LcpDao {
  /**
   * Binds a Passphrase to five columns in the order of the column list. OR IGNORE means a row that
   * hits a uniqueness conflict is dropped silently instead of throwing, so addPassphrase reports
   * no duplicate.
   */
  private val __insertAdapterOfPassphrase: InsertAdapter<Passphrase> = object : InsertAdapter<Passphrase>() {
    public override fun createQuery(): String =
        "INSERT OR IGNORE INTO `passphrases` (`id`,`license_id`,`provider`,`user_id`,`passphrase`) VALUES (?,?,?,?,?)"

    // Each nullable field is bound as SQL NULL rather than skipped, so all five placeholders stay
    // filled. Only passphrase is non-null and goes straight to bindText.
    public override fun bind(statement: SqlStatement, entity: Passphrase) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      val _tmpLicenseId: String? = entity.licenseId
      if (_tmpLicenseId == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpLicenseId)
      }
      val _tmpProvider: String? = entity.provider
      if (_tmpProvider == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpProvider)
      }
      val _tmpUserId: String? = entity.userId
      if (_tmpUserId == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpUserId)
      }
      statement.bindText(5, entity.passphrase)
    }
  }

  /**
   * License rows also use OR IGNORE, so re-adding a license whose key already exists leaves its
   * stored rights and registered flag unchanged.
   */
  private val __insertAdapterOfLicense: InsertAdapter<License> = object : InsertAdapter<License>() {
    public override fun createQuery(): String =
        "INSERT OR IGNORE INTO `licenses` (`id`,`license_id`,`right_print`,`right_copy`,`registered`) VALUES (?,?,?,?,?)"

    public override fun bind(statement: SqlStatement, entity: License) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      statement.bindText(2, entity.licenseId)
      // Print and copy rights are Int but binding takes Long, so they widen with toLong. The
      // readers below narrow them back with toInt.
      val _tmpRight_print: Int? = entity.rightPrint
      if (_tmpRight_print == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpRight_print.toLong())
      }
      val _tmpRight_copy: Int? = entity.rightCopy
      if (_tmpRight_copy == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpRight_copy.toLong())
      }
      // The boolean is stored as an integer, with true as 1 and false as 0, and isDeviceRegistered
      // reads any nonzero value back as true.
      val _tmp: Int = if (entity.registered) 1 else 0
      statement.bindLong(5, _tmp.toLong())
    }
  }

  public override suspend fun addPassphrase(passphrase: Passphrase): Unit = BookmarkCache.execute(
      __db, false, true) { _connection ->
    __insertAdapterOfPassphrase.insert(_connection, passphrase)}

  public override suspend fun addLicense(license: License): Unit = BookmarkCache.execute(__db,
      false, true) { _connection ->
    __insertAdapterOfLicense.insert(_connection, license)}

  /**
   * Overwrites the copy count rather than subtracting from it. A licenseId with no row updates
   * nothing and raises no error.
   */
  public override suspend fun setCopiesLeft(quantity: Int, licenseId: String): Unit =
      BookmarkCache.execute(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE licenses SET right_copy = ? WHERE license_id = ?"
    // use closes the statement even if binding or stepping throws. Position 1 takes quantity and
    // position 2 takes licenseId, matching the ? marks left to right. For example,
    // setCopiesLeft(3, "abc") sets right_copy to 3 where license_id is "abc".
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, quantity.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, licenseId)
      _stmt.step()
    }
  }

  /**
   * Same shape as setCopiesLeft, but writes right_print.
   */
  public override suspend fun setPrintsLeft(quantity: Int, licenseId: String): Unit =
      BookmarkCache.execute(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE licenses SET right_print = ? WHERE license_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, quantity.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, licenseId)
      _stmt.step()
    }
  }

  /**
   * Returns the stored license_id itself when a row matches, so a non-null result means present.
   * When step() returns false there is no row, and the result is null.
   */
  public override suspend fun exists(licenseId: String): String? = BookmarkCache.execute(__db,
      true, false) { _connection ->
    val _sql: String =
        "SELECT license_id FROM licenses WHERE license_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, licenseId)
      val _result: String?
      if (_stmt.step()) {
        val _tmp: String?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    }
  }

  public override suspend fun passphrase(licenseId: String): String? = BookmarkCache.execute(__db,
      true, false) { _connection ->
    val _sql: String =
        "SELECT passphrase FROM passphrases WHERE provider = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, licenseId)
      val _result: String?
      if (_stmt.step()) {
        val _tmp: String?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Steps until step() returns false, collecting every matching row, so an unknown userId gives an
   * empty list rather than null. getText is used without a null check because inserts always bind
   * passphrase as non-null text.
   */
  public override suspend fun passphrases(userId: String): List<String> = BookmarkCache.execute(__db,
      true, false) { _connection ->
    val _sql: String =
        "SELECT passphrase FROM passphrases WHERE user_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.step()) {
        val _item: String
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Same loop with no filter, returning every stored passphrase in whatever order the database
   * yields.
   */
  public override suspend fun allPassphrases(): List<String> = BookmarkCache.execute(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT passphrase FROM passphrases"
    _connection.prepare(_sql).use { _stmt ->
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.step()) {
        val _item: String
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * A missing license and an unregistered one both give false. A stored 1 becomes true, while a
   * stored 0 or no row becomes false.
   */
  public override suspend fun isDeviceRegistered(licenseId: String): Boolean =
      BookmarkCache.execute(__db, true, false) { _connection ->
    val _sql: String = "SELECT registered FROM licenses WHERE license_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, licenseId)
      val _result: Boolean
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp != 0
      } else {
        _result = false
      }
      _result
    }
  }

  /**
   * Sets the flag to 1 unconditionally, so repeated calls leave the same state.
   */
  public override suspend fun registerDevice(licenseId: String): Unit = BookmarkCache.execute(__db,
      false, true) { _connection ->
    val _sql: String =
        "UPDATE licenses SET registered = 1 WHERE license_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, licenseId)
      _stmt.step()
    }
  }

  /**
   * The SQL is built once, outside the block, and the block binds licenseId on each run. The flow
   * is created with the licenses table, the one table this query reads, so that list must change
   * if the query does.
   */
  public override fun copiesLeftFlow(licenseId: String): Flow<Int?> {
    val _sql: String = "SELECT right_copy FROM licenses WHERE license_id = ?"
    return QueryFlows.createFlow(__db, arrayOf("licenses")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, licenseId)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      }
    }
  }

  /**
   * Mirror of copiesLeftFlow for right_print, with the same null rules.
   */
  public override fun printsLeftFlow(licenseId: String): Flow<Int?> {
    val _sql: String = "SELECT right_print FROM licenses WHERE license_id = ?"
    return QueryFlows.createFlow(__db, arrayOf("licenses")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, licenseId)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      }
    }
  }

  /**
   * One-shot read of the value that printsLeftFlow streams, with the same null rules.
   */
  public override suspend fun getPrintsLeft(licenseId: String): Int? = BookmarkCache.execute(__db,
      true, false) { _connection ->
    val _sql: String =
        "SELECT right_print FROM licenses WHERE license_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, licenseId)
      val _result: Int?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * One-shot counterpart of copiesLeftFlow, again returning null for both a NULL column and no
   * matching row.
   */
  public override suspend fun getCopiesLeft(licenseId: String): Int? = BookmarkCache.execute(__db,
      true, false) { _connection ->
    val _sql: String =
        "SELECT right_copy FROM licenses WHERE license_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, licenseId)
      val _result: Int?
      if (_stmt.step()) {
        val _tmp: Int?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0).toInt()
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    }
  }

  // Runs the interface's default implementation inside a transaction.
  public override suspend fun tryCopy(quantity: Int, licenseId: String): Boolean =
      BookmarkCache.executeInTransaction(__db) {
    // super@LcpDao_Impl selects the LcpDao interface's own body. A plain tryCopy call here would
    // recurse into this override without end.
    super@LcpDao_Impl.tryCopy(quantity, licenseId)
  }

  // Runs the interface's default implementation inside a transaction.
  public override suspend fun tryPrint(quantity: Int, licenseId: String): Boolean =
      BookmarkCache.executeInTransaction(__db) {
    // As in tryCopy, the qualified super call avoids self-recursion. The transaction makes
    // everything the interface body does through this DAO run as one unit.
    super@LcpDao_Impl.tryPrint(quantity, licenseId)
  }

  public companion object {
    /**
     * Empty because every column is mapped by hand to Long, String or Int, with Boolean as 0 or 1,
     * so no type converters are needed.
     */
    public val requiredConverters: List<KClass<*>>
      get() {
        return emptyList()
      }
  }
}
