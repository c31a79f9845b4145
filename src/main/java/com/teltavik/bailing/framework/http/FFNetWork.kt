/*
 * Builds and sends HTTP requests with OkHttp and streams file downloads to disk. The factory
 * methods package a URL, optional JSON params or files, a callback and a result class into an
 * FFNetWorkRequest bound to this instance. excuteHttp takes such a request, sends it blocking with
 * the app's common headers, decodes a 200 body into the result class and reports the outcome
 * through setStatus and setEntity. downFile runs on a 15-thread pool that onDestory shuts down, so
 * downloads must start before that call. Each JSON POST body is also added to the shared curlLog
 * list.
 */
package com.teltavik.bailing.framework.http

import android.webkit.WebSettings

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.teltavik.bailing.R
import com.teltavik.bailing.config.YtApplication
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.base.FFResponseCode
import com.teltavik.bailing.framework.config.FFConfig
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.framework.utils.PreUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * cls is printed in the debug log of every successful response; activity is optional and is only
 * read by getDestroyed.
 */
class FFNetWork @JvmOverloads constructor(private val cls: Class<*>,
                var activity: FFBaseActivity? = null) {
    /**
     * Time in milliseconds of the last no-network status. Starting at 0 means the first offline
     * failure is always reported.
     */
    var lastErrorTime: Long = 0
    /**
     * Fixed pool shared by this instance's downFile calls; it is shut down by onDestory and cannot
     * be restarted.
     */
    var executor: ExecutorService = Executors.newFixedThreadPool(15)
    /**
     * Uses the activity's runtime class as cls, so debug logs name the concrete screen.
     */
    constructor(activity: FFBaseActivity) : this(activity::class.java, activity)

    /**
     * Callbacks run on the OkHttp callback thread, not the main thread. Failures pass the
     * exception text, for example "java.io.IOException: HTTP 404".
     */
    interface OnDownloadListener {
        /**
         * 下载失败
         */
        fun onDownloadFailed(err: String)

        /**
         * 下载成功
         */
        fun onDownloadSuccess()

        /**
         * @param progress
         * 下载进度
         */
        fun onDownloading(progress: Int)

        /**
         * @param complete
         * @param progress
         * @param all
         * 下载进度
         */
        fun onDownloading(complete: Long, progress: Long, all: Long)
    }

    /**
     * Query parameters are appended to the URL by FFNetWorkUtils.getGetString, so GET requests
     * carry no body.
     */
    operator fun <T> get(url: String, words: String?,
                         callBack: FFNetWorkCallBack<T>?,
                         clazz: Class<T>?, params: JSONObject?): FFNetWorkRequest<T> {
        val urlStr = url + FFNetWorkUtils.getGetString(params)
        return FFNetWorkRequest(this, words, urlStr, callBack, clazz, null, null, false, "GET")
    }


    /**
     * Differs from get only by passing true as the flag before the method name.
     */
    fun <T> get_synchronized(url: String, words: String?,
                             callBack: FFNetWorkCallBack<T>?,
                             clazz: Class<T>?, params: JSONObject?): FFNetWorkRequest<T> {
        val urlStr = url + FFNetWorkUtils.getGetString(params)
        return FFNetWorkRequest(this, words, urlStr, callBack, clazz, null, null, true, "GET")
    }


    /**
     * A null url throws NullPointerException at the !! before any request is built.
     */
    fun <T> post(url: String?, words: String?, callBack: FFNetWorkCallBack<T>?, clazz: Class<T>?): FFNetWorkRequest<T> {
        return FFNetWorkRequest(this, words, url!!, callBack, clazz, null, null, false)
    }


    fun <T> post(url: String?, words: String?, callBack: FFNetWorkCallBack<T>?, clazz: Class<T>?, params: JSONObject?): FFNetWorkRequest<T> {
        return FFNetWorkRequest(this, words, url!!, callBack, clazz, null, params, false)
    }

    /**
     * Files map form-field names to files; they are sent as multipart parts by excuteHttp together
     * with params.
     */
    fun <T> postFile(url: String?, words: String?, files: Map<String, File>?, callBack: FFNetWorkCallBack<T>?, clazz: Class<T>?, params: JSONObject?): FFNetWorkRequest<T> {
        return FFNetWorkRequest(this, words, url!!, callBack, clazz, files, params, false)
    }

    /**
     * Same as the params post, except that the flag is passed as true.
     */
    fun <T> post_synchronized(url: String?, words: String?, callBack: FFNetWorkCallBack<T>?, clazz: Class<T>?, params: JSONObject?): FFNetWorkRequest<T> {
        return FFNetWorkRequest(this, words, url!!, callBack, clazz, null, params, true)
    }

    /**
     * The pool thread only enqueues the OkHttp call, so the download itself and all listener
     * callbacks run on OkHttp's own threads.
     */
    fun downFile(url: String, destFileDir: String, listener: OnDownloadListener) {
        // After onDestory has shut down executor, submitting here throws RejectedExecutionException.
        executor.submit {
            _downloadAsyn(url, destFileDir, listener)
        }
    }

    /**
     * 同步执行请求
     */
    @Throws(IOException::class)
    fun <T> excuteHttp(mRequest: FFNetWorkRequest<T>) {
        //先检查网络
        if (FFUtils.checkNet()) {
            // Used only to log the request duration when FFConfig.DEBUG is set.
            val startTime = System.currentTimeMillis()

            // A new client is built for every call, with 30-second connect, read and write
            // timeouts.
            val mOkHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
            val httpClient: OkHttpClient
            httpClient = mOkHttpClient
            val request: Request

            var curlString = ""
            // GET sends the Authorization header even when the stored token is empty, in which
            // case its value is "".
            if ("GET" == mRequest.method) {
                val builder = Request.Builder()
                    .url(mRequest.url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("lang", language)
                    .addHeader("device", "android")
                    .addHeader("version", FFApplication.version)
                    .addHeader("channel", channel)
                    .addHeader("Authorization", PreUtils.getString("Authorization", "") ?: "")
                request = builder
                    .build()
            } else {
                // A multipart request has no User-Agent header added here, unlike the GET and JSON
                // branches.
                if (mRequest.files != null) {
                    val postBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    if (mRequest.params != null) {
                        // Params travel as a file part named "params" with filename data.json and
                        // a JSON content type, ahead of the file parts.
                        postBody.addFormDataPart("params", "data.json",
                            (mRequest.params!!.toJSONString())
                                .toRequestBody("application/json".toMediaTypeOrNull()))
                    }
                    run {
                        val entries = mRequest.files!!.entries
                        // One part per map entry: the key is the form field and the file's own
                        // name is sent as its filename.
                        for ((key, value) in entries) {
                            postBody.addFormDataPart(key, value.name,
                                value.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
                        }
                    }
                    val reqBody = postBody.build()
                    request = Request.Builder()
                        .addHeader("lang", language)
                        .addHeader("device", "android")
                        .addHeader("version", FFApplication.version)
                        .addHeader("channel", channel)
                        .addHeader("Authorization", PreUtils.getString("Authorization", "") ?: "")
                        .url(mRequest.url)
                        .post(reqBody)
                        .build()
                } else {
                    // A null params object becomes an empty JSON object, so the body is "{}".
                    var jsonObject: JSONObject? = mRequest.params
                    if (jsonObject == null) {
                        jsonObject = JSONObject()
                    }
                    var formBody: RequestBody? = null

                    if (jsonObject != null) {
                        val mediaType = "application/json; charset=utf-8".toMediaType()
                        // curlString holds only the JSON body; it is logged below at error level
                        // only when FFConfig.DEBUG is set.
                        curlString = curlString + jsonObject.toJSONString()
                        formBody = (jsonObject.toJSONString()).toString().toRequestBody(mediaType)
                        if (FFConfig.DEBUG) {
                            FFLogUtil.d("JSON", "JSON请求")
                        }
                    } else {
                        val jsonObject1 = JSONObject()
                        formBody = jsonObject1.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                        if (FFConfig.DEBUG) {
                            FFLogUtil.d("正常", "POST请求")
                        }

                    }
                    // With no stored token the Authorization header is left out entirely, rather
                    // than sent empty as in the other branches.
                    if (PreUtils.getString("Authorization", "")==""){
                        request = Request.Builder()
                            .url(mRequest.url)
                            .addHeader("lang", language)
                            .addHeader("device", "android")
                            .addHeader("version", FFApplication.version)
                            .addHeader("channel", channel)
                            .post(formBody)
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", getUserAgent())
                            .build()

                    }else{
                        request = Request.Builder()
                            .url(mRequest.url)
                            .addHeader("lang", language)
                            .post(formBody)
                            .addHeader("device", "android")
                            .addHeader("version", FFApplication.version)
                            .addHeader("channel", channel)
                            .addHeader("Authorization", PreUtils.getString("Authorization", "") ?: "")
                            .addHeader("User-Agent", getUserAgent())
                            .build()

                    }
                    if (FFConfig.DEBUG) {
                        FFLogUtil.e("請求參數：", curlString)
                    }
                    // Every JSON POST is recorded as the URL, a space and the body, whether or not
                    // debug is on.
                    curlLog.add(mRequest.url + " " + curlString)
                }
            }
            // execute blocks the calling thread; an IOException here propagates out of excuteHttp
            // with no status set on the request.
            val response = httpClient.newCall(request).execute()

            // Only 200 counts as success; any other code outside 400, 403, 404, 500 and 505, such
            // as 201 or 502, gets ERROR_SITE_XXX with the code appended to the message text.
            when (response.code) {
                200 -> {
                    //成功
                    val result = response.body!!.string()
                    if (FFConfig.DEBUG) {
                        val endTime = System.currentTimeMillis()
                        FFLogUtil.d("网络请求", "********************")
                        FFLogUtil.d("网络请求：", """
                             ${cls.name}
                             ${mRequest.url}
                             $result
                             请求时长: ${endTime - startTime}
                         """.trimIndent())
                        FFLogUtil.d("网络请求", "********************")
                    }
                    if (mRequest.url.indexOf("listChapter")>-1){
                        println()
                    }
                    var resultBean: Any?
                    try {
                        // fastjson is tried first and Gson only if it throws; if both fail, the
                        // request gets ERROR_ANALYSIS and no entity.
                        resultBean = JSON.parseObject(result, mRequest.clazz)
                    } catch (e: Exception) {
                        try {
                            resultBean = Gson().fromJson(result, mRequest.clazz)
                        } catch (e: Exception) {
                            FFLogUtil.e("服務器返回數據解析失敗", e)
                            mRequest.setStatus(FFResponseCode.ERROR_ANALYSIS, YtApplication.instance.getString(R.string.network_parsing_failed))
                            return
                        }
                    }

                    // The status is set before the entity, so any code reacting to the status sees
                    // the entity only after it is set.
                    mRequest.setStatus(FFResponseCode.SUCCESS, YtApplication.instance.getString(R.string.network_request_ok))
                    mRequest.setEntity(resultBean as T)
                }
                404 -> mRequest.setStatus(FFResponseCode.ERROR_NET_404, YtApplication.instance.getString(R.string.network_404))
                403 -> mRequest.setStatus(FFResponseCode.ERROR_NET_403, YtApplication.instance.getString(R.string.network_403))
                500 -> mRequest.setStatus(FFResponseCode.ERROR_NET_500, YtApplication.instance.getString(R.string.network_500))
                505 -> mRequest.setStatus(FFResponseCode.ERROR_SITE_505, YtApplication.instance.getString(R.string.network_505))
                400 -> mRequest.setStatus(FFResponseCode.ERROR_NET_400, YtApplication.instance.getString(R.string.network_400))
                else -> mRequest.setStatus(FFResponseCode.ERROR_SITE_XXX, YtApplication.instance.getString(R.string.network_status) + response.code)
            }
            // Reached on every status branch except the parse failure, which returns earlier.
            response.close()

        } else {
            // Offline reports are throttled per instance: a failure at 0 s sets the status, one at
            // 10 s sets nothing, and one at 31 s sets it again. The throttled requests get no
            // status at all.
            val now = System.currentTimeMillis()
            if (now - lastErrorTime > 30000) {
                lastErrorTime = now
                mRequest.setStatus(FFResponseCode.ERROR_NATIVE_NET_CLOST, YtApplication.instance.getString(R.string.network_not_connect))
            }
        }
    }


    private fun stopAll() {
        executor.shutdown()
    }

    /**
     * After this call downFile throws, as noted there; excuteHttp does not use the pool and still
     * works.
     */
    fun onDestory() {
        stopAll()
    }

    /**
     * With no activity attached this reports false, so such an instance never counts as destroyed.
     */
    fun getDestroyed(): Boolean {
        return if (activity == null) {
            false
        } else activity!!.destroyed
    }

    /**
     * Fixed value sent in the lang header of every request, including downloads.
     */
    private val language: String
        get() = "cn"

    private val channel: String
        get() = "android"

    companion object {
        /**
         * Process-wide and synchronized, so the pool and caller threads can append to it at once;
         * excuteHttp only adds to it.
         */
        val curlLog: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
        /**
         * Takes the WebView default agent, or the JVM http.agent property if that throws, then
         * escapes each character outside printable ASCII so the value can go in a header.
         */
        private fun getUserAgent(): String {
            var userAgent = ""
            try {
                userAgent = WebSettings.getDefaultUserAgent(YtApplication.instance)!!
            } catch (e: Exception) {
                userAgent = System.getProperty("http.agent")!!
            }

            val sb = StringBuffer()
            val length = userAgent.length
            for (i in 0 until length) {
                val c = userAgent[i]
                if (c.toInt() <= 31 || c.toInt() >= 127) {
                    sb.append(String.format("\\u%04x", c.toInt()))
                } else {
                    sb.append(c)
                }
            }
            return sb.toString()
        }

        /**
         * Sends only the lang and device headers, with no Authorization, on a default client
         * without the 30-second timeouts.
         */
        private fun  _downloadAsyn(url: String, destFileDir: String, listener: OnDownloadListener) {

            val okHttpClient = OkHttpClient()
            var request =  Request.Builder().addHeader("lang",FFNetWork(javaClass, null).language)
                .addHeader("device","android")
                .url(url).build()

            var httpClient = okHttpClient
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    listener.onDownloadFailed(e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    var `is`: InputStream? = null
                    val buf = ByteArray(1024 * 4)
                    var len = 0
                    var total:Long = 0
                    var fos: FileOutputStream? = null
                    try {
                        `is` = response.body!!.byteStream()
                        // A non-2xx reply is turned into an IOException so that it reaches
                        // onDownloadFailed through the same catch as read errors.
                        if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                        val all = response.body!!.contentLength()
                        val file = File(destFileDir)
                        fos = FileOutputStream(file)
                        // Reads in 4 KiB chunks until the stream returns -1, writing each chunk
                        // before reporting progress.
                        while ((`is`.read(buf)).also { len = it } != -1) {
                            fos.write(buf, 0, len)
                            total += len.toLong()

                            // Percentage of bytes received so far; for example, total 2048 of all
                            // 8192 gives 25. An unknown length (-1) gives none.
                            if (all > 0) listener.onDownloading((1.0f * total / all * 100).toInt())
                            // Called for every chunk with its byte count, the running total and
                            // the content length, which is -1 when the server sends none.
                            listener.onDownloading(len.toLong(), total, all)
                        }
                        fos.flush()
                        // Success is reported only after the whole stream is written and flushed.
                        listener.onDownloadSuccess()
                    } catch (e: IOException) {
                        listener.onDownloadFailed(e.toString())
                    } finally {
                        // Errors while closing are ignored, so a failure here changes neither the
                        // success nor the failure already reported.
                        try {
                            `is`?.close()
                            fos?.close()
                        } catch (e: IOException) {
                        }
                    }
                }
            })
        }
    }
}
