/*
 * Single-field mutable record carrying a group id string, null by default.
 */
package com.teltavik.bailing.my.data.setting

data class UpBookcaseGroupTopN(
    var groupId: String? = null
)
