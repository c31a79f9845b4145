/*
 * Mutable tag record with a key, name, grouping ids, display texts and TagX entries.
 */
package com.teltavik.bailing.suggest.data

data class ShowTag(
    var key: Int? = null,
    var name: String? = null,
    var isStatus: Boolean? = false,
    var dimension: String? = "",
    var group: Int? = 0,
    var parentId: Int? = 0,
    var showTag: String? = "",
    var showTagIntro: String? = "",
    var tagList: List<TagX>? = emptyList()
)
