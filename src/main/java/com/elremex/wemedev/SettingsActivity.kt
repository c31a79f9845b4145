package com.elremex.wemedev

/**
 * The settings page under the name that the other version of the home screen's settings button
 * starts (MainMenuClickListener); it is the same page as [UserProfileActivity].
 */
class SettingsActivity : UserProfileActivity()
