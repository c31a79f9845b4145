package com.teltavik.bailing.framework.base

/**
 * Status of one request as FFNetWork sets it: SUCCESS when the body parsed, otherwise the kind of
 * failure that FFNetWorkCallBack turns into a message.
 */
object FFResponseCode {
    const val UNSET = 0
    const val SUCCESS = 1
    const val ERROR_ANALYSIS = -1
    const val ERROR_DATA = -2
    const val ERROR_IO = -3
    const val ERROR_BY_SERVICE = -4
    const val ERROR_NATIVE_NET_CLOST = -5
    const val ERROR_NET_TIMEOUT_R = -6
    const val ERROR_NET_TIMEOUT_S = -7
    const val ERROR_NET_400 = -400
    const val ERROR_NET_403 = -403
    const val ERROR_NET_404 = -404
    const val ERROR_NET_500 = -500
    const val ERROR_SITE_505 = -505
    const val ERROR_SITE_XXX = -999
}
