/*
 * Adapts a typed network callback: `success` passes the response straight to `onSuccess`, while
 * `fail` logs the request's URL and error text and then gives the subclass a chance to handle it
 * through `onFail`. If the subclass does not handle it, `fail` maps the request's status to a
 * localized message from the app's string resources. For statuses that are not listed, it falls
 * back to the request's own `errMessage`.
 */
package com.teltavik.bailing.framework.http

import com.teltavik.bailing.R
import com.teltavik.bailing.config.YtApplication
import com.teltavik.bailing.framework.base.FFResponseCode
import com.teltavik.bailing.framework.utils.FFLogUtil

abstract class FFNetWorkCallBack<T> {
    companion object {
        private const val TAG = "FFNetWorkCallBack"
    }

    public abstract fun onSuccess(response: T)

    /**
     * Return true to mark the failure as handled; `fail` then builds no message and returns null.
     */
    public abstract fun onFail(response: T?): Boolean

    fun success(response: T) {
        onSuccess(response)
    }

    /**
     * Returns null when `onFail` handled the failure. Otherwise it returns the text for
     * `request.status`. `ERROR_BY_SERVICE` and unlisted statuses use `request.errMessage`, so the
     * result can still be null if that is null.
     */
    fun fail(request: FFNetWorkRequest<T>, response: T?): String? {
        FFLogUtil.e(
            TAG,
            "网络请求发生错误\n${request.url}\n${request.errMessage}"
        )
        if (onFail(response)) {
            return null
        }

        var message: String? = null
        when (request.status) {
            FFResponseCode.ERROR_NATIVE_NET_CLOST -> message =
                YtApplication.instance.getString(R.string.network_not_connect)
            FFResponseCode.ERROR_NET_TIMEOUT_R -> message =
                YtApplication.instance.getString(R.string.network_weak)
            FFResponseCode.ERROR_NET_TIMEOUT_S -> message =
                YtApplication.instance.getString(R.string.network_timeout)
            FFResponseCode.UNSET -> message =
                YtApplication.instance.getString(R.string.network_request_failed)
            FFResponseCode.ERROR_ANALYSIS -> message =
                YtApplication.instance.getString(R.string.network_parsing_failed)
            FFResponseCode.ERROR_NET_404 -> message =
                YtApplication.instance.getString(R.string.network_error)
            FFResponseCode.ERROR_SITE_505 -> message =
                YtApplication.instance.getString(R.string.network_server_error)
            FFResponseCode.ERROR_IO -> message =
                YtApplication.instance.getString(R.string.network_error_and_failed)
            FFResponseCode.ERROR_DATA -> message =
                YtApplication.instance.getString(R.string.network_data_parsing_failed)
            FFResponseCode.ERROR_SITE_XXX -> message = "網絡錯誤 "
            FFResponseCode.ERROR_BY_SERVICE -> message = request.errMessage
            else -> message = null
        }
        if (message == null) {
            message = request.errMessage
        }
        return message
    }
}
