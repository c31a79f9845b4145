/*
 * Declares the Room database type, whose only data access point is the user DAO.
 */
package com.teltavik.bailing.data.local

import androidx.room.RoomDatabase

/**
 * 应用数据库
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
}
