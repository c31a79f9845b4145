package com.elremex.wemedev.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Placeholder, only so that the library menu's leaderboard entry compiles: the leaderboard (job
 * B15) is written by its area and replaces this class.
 */
class LeaderboardActivity : AppCompatActivity()
