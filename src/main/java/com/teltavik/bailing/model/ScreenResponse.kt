/*
 * Mutable filter and paging options for a list query: child-mode flag, zero offset and limit, and
 * nullable string filters left unset.
 */
package com.teltavik.bailing.model

data class ScreenResponse(
    var isIsChildMode: Boolean = false,
    var offset: Int = 0,
    var limit: Int = 0,
    var bookcaseGroupId: String? = null,
    var readingRate: String? = null,
    var subscribeStatus: String? = null,
    var bookType: String? = null,
    var sortType: String? = null,
    var collectStatus: String? = null,
    var bookStepId: String? = null
)
