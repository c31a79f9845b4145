/*
 * Declares the user storage operations: an observed list of all users, plus suspending lookup by
 * id, insert, single delete and delete all.
 */
package com.teltavik.bailing.data.local

import com.teltavik.bailing.data.model.User
import kotlinx.coroutines.flow.Flow

/**
 * 用户数据访问对象
 */
interface UserDao {
    fun getAllUsers(): Flow<List<User>>
    
    suspend fun getUserById(id: Int): User?
    
    suspend fun insertUser(user: User)
    
    suspend fun deleteUser(user: User)
    
    suspend fun deleteAllUsers()
}
