/*
 * Base application class that, when the app starts, stores itself and the main thread in companion
 * state, builds the shared network client, binds two text-to-speech services and schedules a
 * membership-expiry check. Companion helpers pass HTTP calls to that client and send toasts and
 * runnables to the main thread through a Handler that is created on first use. Which speech
 * service callers get depends on a saved preference and the remaining membership time. The static
 * helpers read app, so calling them before onCreate fails on the uninitialized lateinit.
 */
package com.teltavik.bailing.framework.base

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils

import androidx.multidex.MultiDexApplication

import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.framework.http.FFNetWork
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.readActivity.HistoryHelper
import com.teltavik.bailing.service.MSTextToSpeechService
import com.teltavik.bailing.service.TTSService
import com.teltavik.bailing.service.TextToSpeechService
import com.teltavik.bailing.util.LocaleUtils
import com.teltavik.bailing.util.ToastUtils
import com.teltavik.bailing.widget.DialogManager

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

abstract class FFApplication : MultiDexApplication() {

    lateinit var net: FFNetWork

    companion object {
        lateinit var app: FFApplication
        private var handler: Handler? = null
        lateinit var version: String
        var localTTSService: TTSService? = null
        var msTTSService: TTSService? = null
        var localTTSbound = false
        var msTTSBound = false
        private var netType = 0
        private var mUiThread: Thread? = null

        val textToSpeechService: TTSService? @JvmName("textToSpeechService") get() = getTextToSpeechService()

        fun getTextToSpeechService(): TTSService? {
            // The MS service is chosen only when MS_TTS is true and expiry is more than 300000 ms
            // (5 minutes) away; an expiry four minutes ahead falls back to local. Either field may
            // still be null before its binding connects.
            if (PreUtils.getBoolean("MS_TTS", false) &&
                LifeCache.getRemainDays().expiredAt > System.currentTimeMillis() + 5 * 60 * 1000
            ) {
                return msTTSService
            } else {
                return localTTSService
            }
        }

        fun <T> post(
            url: String,
            clazz: Class<T>?,
            callBack: FFNetWorkCallBack<T>?,
            param: JSONObject?,
            words: String? = null
        ) {
            // The network client takes words as the second argument, ahead of the callback and
            // class.
            app.net.post(url, words, callBack, clazz, param)
        }

        fun <T> get(
            url: String,
            clazz: Class<T>?,
            callBack: FFNetWorkCallBack<T>?,
            params: JSONObject?
        ) {
            app.net.get(url, null, callBack, clazz, params)
        }

        fun <T> post_synchronized(
            url: String?,
            clazz: Class<T>?,
            callBack: FFNetWorkCallBack<T>?,
            param: JSONObject?
        ) {
            app.net.post_synchronized(url, null, callBack, clazz, param)
        }

        fun <T> get_synchronized(
            url: String,
            clazz: Class<T>?,
            callBack: FFNetWorkCallBack<T>?,
            param: JSONObject?
        ) {
            app.net.get_synchronized(url, null, callBack, clazz, param)
        }

        @JvmStatic
        fun showToast(
            msg: String?
        ) {
            // From a background thread the toast is posted to the main looper; a null msg shows
            // nothing on either path.
            if (Looper.myLooper() == Looper.getMainLooper()) { // 验证是否在主线程
                FFLogUtil.e("FFApplication", "主線程")
                msg?.let {
                    ToastUtils.showToastCenter(app, it);
                }
            } else {
                // getHandler creates a main-looper handler when none exists, so this !! cannot
                // fail.
                val mhandler: Handler = FFApplication.getHandler()!!
                mhandler.post(Runnable {
                    FFLogUtil.e("FFApplication", "非主線程")
                    msg?.let {
                        ToastUtils.showToastCenter(app, it);
                    }
                })
            }
        }

        @JvmStatic
        fun runOnUiThread(
            runnable: Runnable
        ) {
            // Compares against the thread recorded in onCreate; until then mUiThread is null, so
            // every runnable is posted instead of run inline.
            if (Thread.currentThread() == mUiThread) { // 验证是否在主线程
                FFLogUtil.e("FFApplication", "主線程")
                runnable.run()

            } else {
                val mhandler: Handler = FFApplication.getHandler()!!
                mhandler.post(runnable)
            }
        }


        fun getNetType(): Int {
            return netType
        }

        fun setNetType(type: Int) {
            netType = type
        }

        var useLocalTTS = false
        /**
         * Creates the main-looper handler lazily for callers that arrive before onCreate sets it.
         */
        fun getHandler(): Handler? {
            if(handler == null)
                handler = Handler(Looper.getMainLooper())
            return handler
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The network client is built before app is assigned, so the static request helpers find
        // it ready.
        net = FFNetWork(this.javaClass, null)
        handler = Handler(mainLooper)
        mUiThread = Thread.currentThread()
        Companion.app = this
        version = "1.0.0"
        // version stays "1.0.0" if the package lookup throws NameNotFoundException.
        try {
            version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        CrashHandler.getInstance()!!.init(this)
        // 加载已读列表
        HistoryHelper.load()

        val textIntent = Intent(this, TextToSpeechService::class.java)
        // Binding is asynchronous: localTTSService and msTTSService stay null until each
        // connection's onServiceConnected runs.
        this.bindService(textIntent, localTTSConnection, Context.BIND_AUTO_CREATE)
        val msIntent = Intent(this, MSTextToSpeechService::class.java)
        this.bindService(msIntent, msTTSConnection, Context.BIND_AUTO_CREATE)
        // Starts with the opposite of the same preference getTextToSpeechService checks.
        useLocalTTS  = !PreUtils.getBoolean("MS_TTS", false)
        // 5秒后检查会员是否到期
        handler?.postDelayed(Runnable {
            DialogManager.checkVipExpiration(this)
        }, 5000)
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims leading and trailing characters at or
     * below space, which removes NUL padding; any Throwable leads to null.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            // The reader is closed on both the success and failure paths, and close errors are
            // only printed.
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }

    private val localTTSConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Assumes the local service returns its own binder type; any other IBinder would throw
            // ClassCastException.
            val binder = service as TextToSpeechService.TextToSpeechBinder
            localTTSService = binder.service
            localTTSbound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Only the flag is cleared: localTTSService keeps its last reference, so
            // getTextToSpeechService can still return it.
            localTTSbound = false
        }
    }
    private val msTTSConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as MSTextToSpeechService.MSTextToSpeechBinder
            msTTSService = binder.service
            msTTSBound = true
        }

        // As with the local connection, msTTSService is kept after a disconnect.
        override fun onServiceDisconnected(arg0: ComponentName) {
            msTTSBound = false
        }
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Called after super so that applicationContext is available when the locale settings are
        // applied.
        LocaleUtils.setConfiguration(applicationContext)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the locale settings again after any configuration change.
        LocaleUtils.setConfiguration(applicationContext)
    }
}
