/*
 * Logs the class name of each fragment built on this base when it is created, and gives fragments
 * a shortcut for POST requests. Each post call makes a new FFNetWork around the host activity and
 * hands it url, words, callback, class and params.
 */
package com.teltavik.bailing.config

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.http.FFNetWork
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.Logi

open class BaseFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logi.logInfo(this.javaClass.name)
    }

    fun <T> Fragment.post(
        url: String,
        words: String?,
        clazz: Class<T>?,
        callBack: FFNetWorkCallBack<T>?,
    ) {
        // This overload always sends null params. requireActivity throws if the fragment is not
        // attached, and the cast fails unless the host is an FFBaseActivity.
        FFNetWork(requireActivity() as FFBaseActivity).post(url, words, callBack, clazz, null)
    }

    fun <T> Fragment.post(
        url: String,
        words: String? = null,
        clazz: Class<T>? = null,
        callBack: FFNetWorkCallBack<T>? = null,
        params:JSONObject?=null
    ) {
        FFNetWork(requireActivity() as FFBaseActivity).post(url, words, callBack, clazz, params)
    }
}
