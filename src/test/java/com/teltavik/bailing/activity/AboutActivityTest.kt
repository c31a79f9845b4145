/*
 * Tests the About screen with FFConfig.DEBUG switched on. It checks the version text and the
 * server switch label, whose wording depends on Url.isDebug. Clicking the switch must store the
 * opposite server flag, clear the saved token and finish the screen. FFConfig.DEBUG is global
 * state shared by every test in the JVM, so tearDown turns it off again.
 */
package com.teltavik.bailing.activity

import android.view.View
import android.widget.TextView
import com.teltavik.bailing.R
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.config.FFConfig
import com.teltavik.bailing.framework.utils.PreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A22: the version, and in debug builds the switch to the other server, which starts over from cleared settings. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @After
    fun tearDown() {
        // Turning DEBUG off keeps later tests in the same JVM from running as a debug build.
        FFConfig.DEBUG = false
    }

    @Test
    fun showsTheVersionAndSwitchesTheServerInDebugBuilds() {
        FFConfig.DEBUG = true
        // A token is stored first, so that clearing it on the switch can be seen.
        PreUtils.setString("token", "kept until the switch")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("V3.3.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals(if (Url.isDebug) "切换到正式服" else "切换到测试服", about.findViewById<TextView>(R.id.btn_switch_server).text.toString())
        about.findViewById<View>(R.id.btn_switch_server).performClick()
        // The stored server_debug flag must be the opposite of the server in use when the click
        // happened.
        assertEquals(!Url.isDebug, PreUtils.getBoolean("server_debug", Url.isDebug))
        assertEquals("", PreUtils.getString("token", ""))
        assertTrue(about.isFinishing)
    }
}
