package com.teltavik.bailing

import android.content.Context
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The stand-in server in this process, started once on a free port. point() writes its address to
 * the preference that Url reads, as a user would; waitFor() lets network replies arrive.
 */
object TestServer {
    val server: StandInServer by lazy { StandInServer.start(0) }

    fun point(context: Context): String {
        val root = "http://localhost:${server.port()}"
        context.getSharedPreferences("bailing_pre", Context.MODE_PRIVATE).edit().putString("server_root", root).commit()
        return root
    }

    /** Runs the main looper until check holds, for at most ten seconds of real time. */
    fun waitFor(check: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (!check()) {
            if (System.nanoTime() > end) throw AssertionError("no reply in time")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
