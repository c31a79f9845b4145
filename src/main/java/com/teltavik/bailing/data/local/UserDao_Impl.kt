/*
 * Carries out the UserDao operations as SQL on the users table. Each suspending method hands a
 * lambda to performSuspending, which supplies a connection. The lambdas live in the companion
 * object, where they prepare, bind, step and close statements. Writes go through two adapters
 * built once in init: an insert that replaces any row with the same id, and a delete keyed only on
 * id. getAllUsers returns a Flow from createFlow that watches users, so its query runs again when
 * that table changes.
 */
package com.teltavik.bailing.data.local

import com.teltavik.bailing.data.model.User
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "DEPRECATION", "NAME_SHADOWING", "LocalVariableName")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  private val __db: RoomDatabase

  /**
   * This adapter is built once and reused for every insert. It binds the four User fields in the
   * column order of its query.
   */
  private val __insertAdapterOfUser: EntityInsertAdapter<User>

  /**
   * This adapter matches rows only by id, so the other fields of the passed User have no effect on
   * which row is deleted.
   */
  private val __deleteAdapterOfUser: EntityDeleteOrUpdateAdapter<User>
  init {
    this.__db = __db
    this.__insertAdapterOfUser = object : EntityInsertAdapter<User>() {
      // Because of OR REPLACE, inserting a User whose id already exists overwrites that row
      // instead of failing on the primary key.
      override fun createQuery(): String = "INSERT OR REPLACE INTO `users` (`id`,`name`,`email`,`avatar`) VALUES (?,?,?,?)"

      override fun bind(
        statement: SQLiteStatement,
        entity: User,
      ) {
        // Bind positions are 1-based and follow the column list in createQuery. The Int id widens
        // to Long without loss.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.email)
        val _tmpAvatar: String? = entity.avatar
        // avatar is the only nullable column, so a null value must be bound as SQL NULL rather
        // than as text.
        if (_tmpAvatar == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAvatar)
        }
      }
    }

    this.__deleteAdapterOfUser = object : EntityDeleteOrUpdateAdapter<User>() {
      override fun createQuery(): String = "DELETE FROM `users` WHERE `id` = ?"

      override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  /**
   * The arguments false and true mean the write is not read-only and runs inside a transaction.
   */
  public override suspend fun insertUser(user: User): kotlin.Unit = performSuspending(__db, false,
      true) { _connection -> insertUserLambda(this, user, _connection) }

  public override suspend fun deleteUser(user: User): kotlin.Unit = performSuspending(__db, false, true) { _connection -> deleteUserLambda(this, user, _connection) }

  public override suspend fun deleteAllUsers(): kotlin.Unit {
    // Deletes every row through a plain statement, with no entity adapter involved.
    val _sql: String = "DELETE FROM users"
    return performSuspending(__db, false, true) { _connection -> deleteAllUsersLambda(_sql, _connection) }
  }

  public override fun getAllUsers(): Flow<kotlin.collections.List<User>> {
    val _sql: String = "SELECT `users`.`id` AS `id`, `users`.`name` AS `name`, `users`.`email` AS `email`, `users`.`avatar` AS `avatar` FROM users"
    // The table list tells the Flow which table to watch. Each change to users produces a freshly
    // read list.
    return createFlow(__db, false, arrayOf("users")) { _connection -> getAllUsersLambda(_sql, _connection) }
  }

  public override suspend fun getUserById(id: Int): User? {
    // Because the query uses SELECT *, getUserByIdLambda looks up columns by name rather than by
    // fixed position.
    val _sql: String = "SELECT * FROM users WHERE id = ?"
    // The arguments true and false mean the read is read-only and runs without a transaction.
    return performSuspending(__db, true, false) { m -> getUserByIdLambda(_sql, id, m) }
  }

  public companion object {
    private fun insertUserLambda(__db: UserDao_Impl, user: User, m: SQLiteConnection): kotlin.Unit {
      val __db: UserDao_Impl = __db
      __db.__insertAdapterOfUser.insert(m, user)
      return kotlin.Unit
    }

    private fun deleteUserLambda(__db: UserDao_Impl, user: User, m: SQLiteConnection): kotlin.Unit {
      val __db: UserDao_Impl = __db
      __db.__deleteAdapterOfUser.handle(m, user)
      return kotlin.Unit
    }

    private fun deleteAllUsersLambda(__query: String, m: SQLiteConnection): kotlin.Unit {
      // A single step() executes the DELETE. Closing in finally releases the statement even if
      // step throws.
      val _stmt: SQLiteStatement = m.prepare(__query)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
      return kotlin.Unit
    }

    /**
     * Columns are read at fixed indexes 0 to 3, which match the aliased SELECT order. Reordering
     * that SELECT would assign values to the wrong fields.
     */
    private fun getAllUsersLambda(_sql: String, m: SQLiteConnection): kotlin.collections.List<User> {
      val _stmt: SQLiteStatement = m.prepare(_sql)
      try {
        val _resultList: kotlin.collections.MutableList<User> = mutableListOf<User>()
        // Each step() advances one row. An empty table gives an empty list, never null.
        while (_stmt.step()) {
          val _item: User
          val _tmpId: Int
          // toInt() truncates any stored value outside the Int range. Ids bound by this DAO come
          // from Int, so they fit.
          _tmpId = _stmt.getLong(0).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(1)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(2)
          val _tmpAvatar: String?
          if (_stmt.isNull(3)) {
            _tmpAvatar = null
          } else {
            _tmpAvatar = _stmt.getText(3)
          }
          _item = User(_tmpId, _tmpName, _tmpEmail, _tmpAvatar)
          _resultList.add(_item)
        }
        return _resultList
      } finally {
        _stmt.close()
      }
    }

    private fun getUserByIdLambda(_sql: String, id: Int, m: SQLiteConnection): User? {
      val _stmt: SQLiteStatement = m.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // These lookups throw if a column is missing, rather than reading the wrong position.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpAvatar: String?
          if (_stmt.isNull(_columnIndexOfAvatar)) {
            _tmpAvatar = null
          } else {
            _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
          }
          _result = User(_tmpId, _tmpName, _tmpEmail, _tmpAvatar)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * The list is empty because this DAO uses no type converters.
     */
    public fun getRequiredConverters(): kotlin.collections.List<KClass<out Any>> = emptyList()
  }
}
