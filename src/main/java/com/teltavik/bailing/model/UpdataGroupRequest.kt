package com.teltavik.bailing.model

/**
 * Body of updateBookcase: moves shelf entries into a group.
 */
class UpdataGroupRequest {
    var bookcaseGroupId: String? = null
    var bookcaseIds: List<String>? = null
}
