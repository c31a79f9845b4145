package com.teltavik.bailing.model

/**
 * One background, frame or avatar the user can pick.
 */
class VIPBgResponse {
    var id: String? = null
    var name: String? = null
    var url: Int = 0
    var isSelect: Boolean = false
}
