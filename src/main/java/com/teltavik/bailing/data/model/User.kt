package com.teltavik.bailing.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the users table.
 */
@Entity(tableName = "users")
data class User(
    @PrimaryKey val id: Int,
    val name: String,
    val email: String,
    val avatar: String?
)
