/*
 * Tests how FFNetWork handles failures when called through FFApplication.post, Bizz and downFile
 * against TestServer. Each test points the app at the server first. The post tests pass Expect, a
 * callback that throws on success and returns false from onFail, and then check the toast that
 * follows. Outcomes are read from Robolectric's toast and started-activity records and are polled
 * with TestServer.waitFor.
 */
package com.teltavik.bailing.framework.http

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.LoginActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.model.LoginResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The envelope rules of FFNetWork and FFNetWorkCallBack, and its downloads, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FFNetWorkTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun httpErrorAndMalformedBodyFailWithTheirMessages() {
        TestServer.point(app)
        // An unknown path gives an HTTP error, reported as network_error.
        FFApplication.post(Url.root + "/api/noSuchApi", LoginResponse::class.java, Expect(), JSONObject())
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
        // Resetting means the next wait sees only the toast from the second call.
        ShadowToast.reset()
        // The reply from the help URL must fail to parse as LoginResponse, giving
        // network_parsing_failed.
        FFApplication.post(Url.getHelp(), LoginResponse::class.java, Expect(), JSONObject())
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.network_parsing_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun code311WithoutTokenOpensTheLoginScreen() {
        TestServer.point(app)
        var called = false
        // With no token signed in, the server's reply must start LoginActivity, and the success
        // callback must never run.
        Bizz.getUserProfile({ called = true }, 0)
        TestServer.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(called)
    }

    /** A download the server answers with an error fails, and the error page is not reported as the file. */
    @Test
    fun downloadOfAMissingFileFails() {
        TestServer.point(app)
        val target = File(app.cacheDir, "missing.ttf")
        var failed: String? = null
        var succeeded = false
        FFNetWork(javaClass).downFile(Url.root + "/fonts/missing.ttf", target.path, object : FFNetWork.OnDownloadListener {
            override fun onDownloadFailed(err: String) { failed = err }
            override fun onDownloadSuccess() { succeeded = true }
            override fun onDownloading(progress: Int) {}
            override fun onDownloading(complete: Long, progress: Long, all: Long) {}
        })
        // Waits for either callback, so a wrong success ends the wait instead of timing out.
        TestServer.waitFor { failed != null || succeeded }
        assertFalse(succeeded)
        // The failure message carries the 404 status, and no file is left at the target path.
        assertTrue(failed!!.contains("404"))
        assertFalse(target.exists())
    }

    /**
     * onSuccess throws, so any success fails the test.
     */
    private class Expect : FFNetWorkCallBack<LoginResponse>() {
        override fun onSuccess(response: LoginResponse) = throw AssertionError("no success expected")
        override fun onFail(response: LoginResponse?): Boolean = false
    }
}
