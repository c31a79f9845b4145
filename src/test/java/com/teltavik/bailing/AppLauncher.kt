/*
 * Starts one of two apps under Robolectric and prints what its screens show. The program system
 * property picks the launcher activity, and the app is pointed at TestServer. The first screen is
 * built, printed and saved as a PNG. Three seconds of main looper time then pass, and the activity
 * that was started next, if any, is built from its intent and shown the same way. RunApp runs
 * AppLauncher through JUnitCore so it can run as a plain main, and it exits with 0 on success or 1
 * on failure.
 */
package com.teltavik.bailing

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Starts one program the way Android does (-Dprogram=A or B), prints what its screens show and saves
 * PNGs under target/. Run by `mvn -q test-compile exec:exec@run -Dprogram=A`; not a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val program = System.getProperty("program", "A")
        // Any value other than "B", including a missing property, selects program A.
        val launcher = if (program == "B") "com.elremex.wemedev.ui.WelcomeActivity" else "com.teltavik.bailing.activity.Welcome"
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Both programs' server: the stand-in server in this process, named by the preference Url reads
        println("Stand-in server: " + TestServer.point(app))
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launcher) as Class<out Activity>
        var activity: Activity = Robolectric.buildActivity(activityClass, Intent(app, activityClass)).setup().get()
        show(activity, "program-$program-1.png")
        // This runs posted work due within three seconds, so a screen that forwards after a delay
        // has started its next activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // Only one hop is followed: the first activity started after the launcher.
        val next = shadowOf(app).nextStartedActivity
        if (next != null) {
            // The activity is built with the recorded intent, so any extras it carries reach the
            // new screen.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
            show(activity, "program-$program-2.png")
        }
    }

    private fun show(activity: Activity, png: String) {
        // Pending layout and posted work run first, so the texts read below match what is drawn.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        println("Screen: ${activity.javaClass.name}")
        Screens.visibleTexts(activity.window.decorView).forEach { println("  $it") }
        println("Screenshot: ${Screens.savePng(activity, png)}")
    }
}

object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().run(AppLauncher::class.java)
        result.failures.forEach { println(it.trace) }
        println(if (result.wasSuccessful()) "OK" else "FAILED")
        // The exit status follows the JUnit result, so a caller can tell failure from success.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
