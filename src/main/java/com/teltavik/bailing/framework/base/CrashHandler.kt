/*
 * Process-wide uncaught-exception handler kept as a singleton. init must run first: it stores the
 * application context and installs the handler, remembering the one it replaces. On a crash,
 * uncaughtException writes the log file and then chains to that earlier handler.
 */
package com.teltavik.bailing.framework.base

import android.content.Context
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the stack trace of an uncaught exception to crash/crash-<time>.txt in the app's files
 * folder, then hands the exception on to the handler that was in place before.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    /**
     * Set by init. Before init, the !! below throws, but the catch absorbs it, so no file is
     * written and the earlier handler still runs.
     */
    private var context: Context? = null
    private var previous: Thread.UncaughtExceptionHandler? = null

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance(): CrashHandler = instance
    }

    fun init(context: Context) {
        this.context = context.applicationContext
        // The identity check stops a repeated init from storing this handler as its own previous
        // one, which would recurse on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() !== this) {
            previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val dir = File(context!!.filesDir, "crash").apply { mkdirs() }
            // Names have one-second resolution, so a second crash in the same second overwrites
            // the first file.
            val time = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
            PrintWriter(File(dir, "crash-$time.txt")).use {
                it.println("thread: ${thread.name}")
                throwable.printStackTrace(it)
            }
        } catch (e: Exception) {
            Log.e("CrashHandler", "crash log not written", e)
        }
        previous?.uncaughtException(thread, throwable)
    }
}
