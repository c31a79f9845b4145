/*
 * Starts MainActivity on its first tab against TestServer and checks that its start-up update
 * check leaves a cache file under Constant.BOOK_CACHE_PATH named after Url.upgradeVersion. The
 * file's JSON is read back as UpgradeVersionResponse, and the code and version that the server
 * answered must survive the round trip.
 */
package com.teltavik.bailing.activity

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.model.fy.response.UpgradeVersionResponse
import com.teltavik.bailing.readActivity.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** A25: the update check at start reaches the server and its answer is kept for the next start. */
    @Test
    fun updateCheckAnswerIsCached() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        TestServer.point(app)
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("TAB_CURRENT_ITEM", 0)).setup()
        // Advancing the main looper by two seconds runs start-up work posted with a delay; the
        // cache file is then polled, since writing it may finish later.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // The path is the cache folder, then "cache_", the upgradeVersion URL value and ".json".
        val cache = File(Constant.BOOK_CACHE_PATH + "cache_" + Url.upgradeVersion + ".json")
        TestServer.waitFor { cache.length() > 0 }
        val kept = JSON.parseObject(cache.readText(), UpgradeVersionResponse::class.java)
        assertEquals(200, kept.code)
        // Checking the version as well as the reply code shows that the data part of the answer
        // was kept, not just its status.
        assertEquals("3.3.0", kept.data!!.code)
    }
}
