/*
 * Pairs a message log list with an unread count that stays mutable.
 */
package com.teltavik.bailing.my.data.msg

data class Data(
    val msgLogList: List<MsgLog>,
    var unreadingCount: Int
)
