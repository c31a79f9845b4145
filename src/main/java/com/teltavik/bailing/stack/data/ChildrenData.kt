/*
 * Mutable payload of a Children node, with group and parent ids and an optional list of TagX tags.
 */
package com.teltavik.bailing.stack.data

import com.teltavik.bailing.suggest.data.TagX

data class ChildrenData(
    var group: Int? = null,
    var id: String? = null,
    var name: String? = null,
    var parentId: Int? = null,
    var showTagIntro: String? = null,
    var tagList: List<TagX>? = null
)
