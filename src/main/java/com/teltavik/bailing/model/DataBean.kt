/*
 * Mutable bookcase group: id, name, untyped bookcases, count, selection flag.
 */
package com.teltavik.bailing.model

data class DataBean(
    var bookcaseGroupId: String? = null,
    var name: String? = null,
    var bookcases: Any? = null,
    var bookCount: Int = 0,
    var isCheck: Boolean = false // 表示当前的分组是否被选中
)
