/*
 * Holds one upgrade record. Every field is nullable except upgradeType, which callers must always
 * supply.
 */
package com.teltavik.bailing.model.fy.response

data class UpgradeVersion(
    val code: String? = null,
    val description: String? = null,
    val deviceType: String? = null,
    val id: String? = null,
    val upgradeType: Int,
    val url: String? = null
)
