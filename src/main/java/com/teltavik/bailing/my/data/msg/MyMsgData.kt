/*
 * Holds an optional message log list and total, both null by default.
 */
package com.teltavik.bailing.my.data.msg

data class MyMsgData(
    var list: List<MsgLog>? = null,
    var total: Int? = null
)
