/*
 * Implements UserRepository by forwarding each call unchanged to the injected UserDao. It adds no
 * caching, mapping or error handling, so the user flow, insert, delete and id lookup behave
 * exactly as that DAO does.
 */
package com.teltavik.bailing.data.repository

import com.teltavik.bailing.data.local.UserDao
import com.teltavik.bailing.data.model.User

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class UserRepositoryImpl @Inject constructor(
    private val userDao: UserDao
) : UserRepository {
    override suspend fun deleteUser(user: User) {
        userDao.deleteUser(user)
    }

    override suspend fun getUserById(id: Int): User? {
        return userDao.getUserById(id)
    }

    override fun getUsers(): Flow<List<User>> {
        return userDao.getAllUsers()
    }

    override suspend fun insertUser(user: User) {
        userDao.insertUser(user)
    }
}
