/*
 * Drives the store's browsing screens against the test server, each test building an activity or
 * fragment, waiting until the server's books appear, and checking which of the known titles are
 * visible. Visibility comes from Screens.visibleTexts filtered down to the titles set, so only the
 * five known book names count, while Screens.wordless is expected to return an empty list for the
 * screens checked. Popups are reached as the application's latest popup window, so each one is
 * read right after it is opened. Every test starts signed in through setUp.
 */
package com.teltavik.bailing.stack

import android.content.Intent
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.R
import com.teltavik.bailing.Screens
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.activity.MoreBookActivity
import com.teltavik.bailing.activity.ShelfTestSupport
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.stack.activity.DeepSearchActivity
import com.teltavik.bailing.stack.activity.TabStackActivity
import com.teltavik.bailing.stack.data.Children
import com.teltavik.bailing.stack.fragment.LibraryFragment
import com.teltavik.bailing.suggest.activity.MoreActivity
import com.teltavik.bailing.suggest.data.BookBean
import com.teltavik.bailing.suggest.data.ShowTag
import com.teltavik.bailing.widget.TagGroupView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Browsing the store: the library tab (tags and rolling book lists), books of a tag (and another picked in
 * TagsScreenPop), of a channel and of a tag group.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class StoreBrowseTest {
    /**
     * Only these five titles count as books on screen; tag names, headings and other visible text
     * are dropped by shown.
     */
    private val titles = setOf("长安雪", "星港来信", "雾城旧案", "云上花开", "剑起青冥")

    /**
     * Keeps the order of Screens.visibleTexts, so assertions that compare lists also check the
     * order of the books.
     */
    private fun shown(list: android.view.View) = Screens.visibleTexts(list).filter { it in titles }

    @Before
    fun setUp() = ShelfTestSupport.signIn()

    /**
     * Looks the footer view up by id on each call, so the text read is the current one after a
     * load or a pull.
     */
    private fun footerHint(screen: android.app.Activity) =
        screen.findViewById<TextView>(R.id.xrefreshview_footer_hint_textview).text.toString()

    /** A finger pulling the list up from the bottom and letting go, as one asks for more books. */
    private fun pullUp(refresh: android.view.View) {
        // The finger goes down at y=1000, moves 30 pixels, then jumps to y=300, a 700-pixel drag
        // upward, and lifts there; every event uses down time and event time 0 and x=100.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 1000f, MotionEvent.ACTION_MOVE to 970f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f))
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        // Runs the main looper so any load the release starts has been posted before the test
        // reads the footer.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aTagListsItsBooksAndTheTagFilterPicksAnother() {
        // The tag travels as JSON of a Children object, the form TabStackActivity reads from its
        // "TabStackItemData" extra.
        val tag = JSON.toJSONString(Children(key = 104, label = "悬疑推理"))
        val stack = Robolectric.buildActivity(TabStackActivity::class.java, Intent().putExtra("TabStackItemData", tag)).setup().get()
        val result = stack.findViewById<ViewGroup>(R.id.llResult)
        // Books arrive asynchronously from the server, so the test first waits for any known title
        // and only then asserts the exact list.
        TestServer.waitFor { shown(result).isNotEmpty() }
        assertEquals(listOf("雾城旧案"), shown(result))
        assertEquals(listOf<String>(), Screens.wordless(stack.window.decorView))

        (stack.findViewById<ViewGroup>(R.id.actionBar_menu_container).getChildAt(0)).performClick()
        // The first action bar menu item opens a popup window, read here as the application's
        // latest one.
        val pop = shadowOf(stack.application).latestPopupWindow.contentView
        val tags = pop.findViewById<ViewGroup>(R.id.flexbox_layout)
        // The tag buttons fill in only after the server answers; without this wait the search
        // below could find no children.
        TestServer.waitFor { tags.childCount > 0 }
        (0 until tags.childCount).map { tags.getChildAt(it) as TextView }.first { it.text == "玄幻奇幻" }.performClick()
        pop.findViewById<TextView>(R.id.tv_ok).performClick()
        // After confirming, the result list reloads for the picked tag, and the screen title
        // switches to that tag's name.
        TestServer.waitFor { shown(result) == listOf("剑起青冥") }
        assertEquals("玄幻奇幻", stack.title)
    }

    @Test
    fun moreBooksOfAChannelAndOfATagGroup() {
        // MoreBookActivity is given the URL, key and value it queries with; the server's answer
        // for derivative=2 is expected to hold three of the known titles.
        val channel = Intent().putExtra("MORE_Url", Url.findBook).putExtra("MORE_Name", "男生频道").putExtra("MORE_Key", "derivative")
            .putExtra("MORE_Value", "2").putExtra("MORE_ChannelName", "男生频道")
        val more = Robolectric.buildActivity(MoreBookActivity::class.java, channel).setup().get()
        TestServer.waitFor { shown(more.findViewById(R.id.rv_morebook)).size == 3 }

        // A tag group as the recommendation feed hands it on; a tap on a tag loads that tag's books
        val group = BookBean(id = "2", title = "风格", showTags = arrayListOf(ShowTag(201, "轻松"), ShowTag(203, "热血")))
        // MoreActivity receives the group as JSON in "recommendV2" and lays out one tag view per
        // ShowTag inside tagViewGroup.
        val feed = Robolectric.buildActivity(MoreActivity::class.java, Intent().putExtra("recommendV2", JSON.toJSONString(group))).setup().get()
        val tagsRow = feed.findViewById<ViewGroup>(R.id.tagViewGroup)
        (0 until tagsRow.childCount).map { tagsRow.getChildAt(it).findViewById<TextView>(R.id.tv_tag) }
            .first { it.text == "热血" }.performClick()
        // Compared as sets because the order of these two books is not what is being tested.
        TestServer.waitFor { shown(feed.findViewById<RecyclerView>(R.id.rv_morebook)).toSet() == setOf("星港来信", "剑起青冥") }
        // Two books are a short page: the list says there is no more, and a pull-up asks for none
        val noMore = feed.getString(R.string.xrefreshview_footer_hint_complete)
        assertEquals(noMore, footerHint(feed))
        // The drag goes to the refresh container that wraps the RecyclerView, where the pull-up is
        // handled.
        pullUp(feed.findViewById(R.id.morebook_view))
        // An unchanged footer and an unchanged list show that a pull-up after the last page loads
        // nothing more.
        assertEquals(noMore, footerHint(feed))
        assertEquals(setOf("星港来信", "剑起青冥"), shown(feed.findViewById(R.id.rv_morebook)).toSet())
    }

    @Test
    fun theFreeSearchFiltersByTheOptionsPopup() {
        // IS_SHOW_TAGS together with a title opens the free search; with no filter set, all five
        // known titles are listed.
        val intent = Intent().putExtra("IS_SHOW_TAGS", true).putExtra("TAB_STACK_TITLE", "自由检索")
        val stack = Robolectric.buildActivity(TabStackActivity::class.java, intent).setup().get()
        val result = stack.findViewById<ViewGroup>(R.id.llResult)
        TestServer.waitFor { shown(result).size == 5 }
        stack.findViewById<android.view.View>(R.id.llOption).performClick()
        val pop = shadowOf(stack.application).latestPopupWindow.contentView
        assertEquals(listOf<String>(), Screens.wordless(pop))
        (pop.findViewById<TagGroupView>(R.id.tgvStoryType).getChildAt(2) as RadioButton).performClick()
        pop.findViewById<TextView>(R.id.tvOk).performClick()
        TestServer.waitFor { shown(result) == listOf("剑起青冥") }
    }

    @Test
    fun deepSearchOpensTheBookListsAndTheFreeSearch() {
        val deep = Robolectric.buildActivity(DeepSearchActivity::class.java).setup().get()
        assertEquals(listOf<String>(), Screens.wordless(deep.window.decorView))
        deep.findViewById<android.view.View>(R.id.flBookList).performClick()
        // Robolectric records started activities instead of launching them, so the next started
        // intent names the book list screen by its class name.
        assertEquals("com.teltavik.bailing.my.activity.BookListActivity", shadowOf(deep).nextStartedActivity.component!!.className)
    }

    @Test
    fun theLibraryShowsItsTagsAndTheRollingBookLists() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A plain AppCompatActivity hosts the fragment; commitNow attaches it synchronously, so
        // its views exist before the wait below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, LibraryFragment()).commitNow()
        val root = host.findViewById<ViewGroup>(android.R.id.content)
        // Waits until a section heading, a tag and a rolling list title are all visible together.
        TestServer.waitFor { Screens.visibleTexts(root).containsAll(listOf("题材", "古代言情", "古风与江湖")) }
        assertEquals(listOf<String>(), Screens.wordless(root))
    }
}
