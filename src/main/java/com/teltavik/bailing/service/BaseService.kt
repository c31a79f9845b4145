/*
 * A lifecycle-aware base service. It tells LifecycleHelp when it is created and destroyed, calls a
 * foreground-notification hook on every start command, and stops itself when the app task is
 * removed. execute passes its arguments straight to Coroutine.async. By default it uses this
 * service's lifecycleScope, the IO dispatcher for the work, and Main as the execute context.
 */
package com.teltavik.bailing.service

import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

abstract class BaseService : LifecycleService() {

    /**
     * Used as the log tag. A null simpleName becomes the text "null" rather than throwing.
     */
    private val simpleName = this::class.simpleName.toString()

    fun <T> execute(
        scope: CoroutineScope = lifecycleScope,
        context: CoroutineContext = Dispatchers.IO,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        executeContext: CoroutineContext = Dispatchers.Main,
        block: suspend CoroutineScope.() -> T
    ): Coroutine<T> {
        return Coroutine.async(scope, context, start, executeContext, block)
    }

    override fun onCreate() {
        super.onCreate()
        LifecycleHelp.onServiceCreate(this)
        checkNotificationPermission()
    }

    private fun checkNotificationPermission() {
    }

    open fun startForegroundNotification() {

    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(simpleName, "onStartCommand ${intent} ${intent?.toUri(0)}")
        // This runs on every start command, not only the first. Subclasses that override it must
        // cope with being called repeatedly.
        startForegroundNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.d(simpleName, "onTaskRemoved")
        super.onTaskRemoved(rootIntent)
        //destroy service
        stopSelf()
    }


    override fun onBind(intent: Intent): IBinder? {
        // super is still called so LifecycleService dispatches its start event. Returning null
        // means clients cannot bind.
        super.onBind(intent)
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        LifecycleHelp.onServiceDestroy(this)
    }

}
