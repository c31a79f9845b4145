package com.teltavik.bailing.my.data.msg

/**
 * One message to the user; createdAt is "yyyy-MM-dd'T'HH:mm:ss.SSS".
 */
data class MsgLog(
    var msgLogId: String? = null,
    var title: String? = null,
    var content: String? = null,
    var createdAt: String? = null,
    var readingStatus: Boolean = false,
    var read: Boolean = false
)
