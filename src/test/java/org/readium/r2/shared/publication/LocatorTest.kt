package org.readium.r2.shared.publication

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocatorTest {

    @Test
    fun aLocatorStoredAsJsonTextComesBackEqual() {
        val locator = Locator(
            Url("OEBPS/第二章 集市.xhtml")!!, MediaType.XHTML, "第二章 集市",
            Locator.Locations(listOf("p3"), progression = 0.25, position = 3, totalProgression = 0.56),
            Locator.Text(highlight = "集市上人来人往。")
        )
        assertEquals(locator, Locator.fromJSON(JSONObject(locator.toJSON().toString())))
        assertNull(Locator.fromJSON(JSONObject("{\"type\":\"application/xhtml+xml\"}")))
    }
}
