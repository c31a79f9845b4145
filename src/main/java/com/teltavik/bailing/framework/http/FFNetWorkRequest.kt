package com.teltavik.bailing.framework.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.base.FFResponseCode
import com.teltavik.bailing.framework.utils.FFLogUtil
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.Executors

/**
 * One request of FFNetWork. It starts as soon as it is made: on a worker thread, or on the calling
 * thread when synchronized. The reply goes to callBack.success when the body parsed into clazz,
 * else to callBack.fail, whose message is shown as a toast. Asynchronous replies arrive on the
 * main thread; none arrive once the activity that asked is destroyed.
 */
class FFNetWorkRequest<T>(
    private val net: FFNetWork,
    private val words: String?,
    val url: String,
    private val callBack: FFNetWorkCallBack<T>?,
    val clazz: Class<T>?,
    val files: Map<String, File>?,
    val params: JSONObject?,
    synchronized: Boolean,
    val method: String = "POST"
) {
    var status = FFResponseCode.UNSET
        private set
    var errMessage: String? = null
        private set
    private var entity: T? = null

    init {
        if (words != null) net.activity?.showProgress(words)
        if (synchronized) {
            execute()
            deliver()
        } else {
            pool.execute {
                execute()
                FFApplication.runOnUiThread { deliver() }
            }
        }
    }

    fun setStatus(status: Int, message: String?) {
        this.status = status
        errMessage = message
    }

    fun setEntity(entity: T) {
        this.entity = entity
    }

    private fun execute() {
        try {
            net.excuteHttp(this)
        } catch (e: SocketTimeoutException) {
            setStatus(FFResponseCode.ERROR_NET_TIMEOUT_R, e.message)
        } catch (e: IOException) {
            setStatus(FFResponseCode.ERROR_IO, e.message)
        } catch (e: Exception) {
            FFLogUtil.e("FFNetWorkRequest", e.toString())
            setStatus(FFResponseCode.ERROR_DATA, e.message)
        }
    }

    private fun deliver() {
        if (words != null) net.activity?.dismissProgress()
        if (net.getDestroyed() || callBack == null) return
        val result = entity
        if (status == FFResponseCode.SUCCESS && result != null) {
            callBack.success(result)
        } else {
            // onFail reads the reply it gets, so a failure hands over an empty one where one can be made.
            val message = callBack.fail(this, result ?: empty())
            // Offline requests within 30 s of the last report stay UNSET: they fail without a toast.
            if (status != FFResponseCode.UNSET && message != null) FFApplication.showToast(message)
        }
    }

    private fun empty(): T? = try {
        clazz?.let { JSON.parseObject("{}", it) }
    } catch (e: Exception) {
        null
    }

    companion object {
        private val pool = Executors.newCachedThreadPool()
    }
}
