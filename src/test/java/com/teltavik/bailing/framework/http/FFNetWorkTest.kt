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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The envelope rules of FFNetWork and FFNetWorkCallBack against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FFNetWorkTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun httpErrorAndMalformedBodyFailWithTheirMessages() {
        TestServer.point(app)
        FFApplication.post(Url.root + "/api/noSuchApi", LoginResponse::class.java, Expect(), JSONObject())
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        FFApplication.post(Url.getHelp(), LoginResponse::class.java, Expect(), JSONObject())
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.network_parsing_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun code311WithoutTokenOpensTheLoginScreen() {
        TestServer.point(app)
        var called = false
        Bizz.getUserProfile({ called = true }, 0)
        TestServer.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(called)
    }

    private class Expect : FFNetWorkCallBack<LoginResponse>() {
        override fun onSuccess(response: LoginResponse) = throw AssertionError("no success expected")
        override fun onFail(response: LoginResponse?): Boolean = false
    }
}
