/*
 * Declares user storage operations: a stream of all users, plus insert, delete and lookup by id.
 */
package com.teltavik.bailing.data.repository

import com.teltavik.bailing.data.model.User

import kotlinx.coroutines.flow.Flow

interface UserRepository {
    fun getUsers(): Flow<List<User>>
    suspend fun insertUser(user: User)
    suspend fun deleteUser(user: User)
    suspend fun getUserById(id: Int): User?
}
