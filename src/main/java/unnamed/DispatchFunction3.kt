package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import androidx.recyclerview.widget.LinearLayoutManager

import com.elremex.wemedev.MainActivity
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.ui.LeaderboardActivity

import java.io.File
import java.util.concurrent.CompletableFuture

import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.ranges.ClosedRange
import kotlin.text.`MatcherMatchResult$groups$1`

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.a
import kotlinx.coroutines.future.a
import kotlinx.coroutines.launch
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

import org.json.JSONObject
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.epub.EpubPreferencesEditor
import org.readium.r2.navigator.pdf.PdfNavigatorFragment
import org.readium.r2.navigator.preferences.ColumnCount
import org.readium.r2.navigator.preferences.Configurable
import org.readium.r2.navigator.preferences.ImageFilter
import org.readium.r2.navigator.preferences.c
import org.readium.r2.navigator.preferences.ReadingProgression
import org.readium.r2.navigator.preferences.Spread
import org.readium.r2.navigator.preferences.TextAlign
import org.readium.r2.navigator.preferences.Theme
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.services.InMemoryCacheService
import org.readium.r2.shared.publication.services.InMemoryCoverService
import org.readium.r2.shared.publication.services.PerResourcePositionsService
import org.readium.r2.shared.util.data.ReadError
import org.readium.r2.shared.util.data.e
import org.readium.r2.shared.util.data.h
import org.readium.r2.shared.util.http.HttpRequest
import org.readium.r2.shared.util.http.HttpResource
import org.readium.r2.shared.util.mediatype.MediaType
import org.readium.r2.shared.util.pdf.PdfDocumentFactory
import org.readium.r2.shared.util.resource.Resource
import org.readium.r2.shared.util.resource.a
import org.readium.r2.streamer.parser.epub.AccessibilityAdapter
import org.readium.r2.streamer.parser.epub.EpubPositionsService
import org.readium.r2.streamer.parser.epub.MetadataItem
import org.readium.r2.streamer.parser.readium.LcpdfPositionsService

/** Function1 whose [invoke] runs the body selected by [id], bound to [self]. */
class DispatchFunction3 : (Any?) -> Any? {
    val id: Int
    val self: Any?

    constructor(self: Any?, id: Int) {
        this.id = id
        this.self = self
    }

    override operator fun invoke(p1: Any?): Any? {
        // id selects the body, and self and p1 must have the types its branch casts to, or a
        // ClassCastException is thrown. Every id above 28 falls through to the else branch.
        when (id) {
                0 -> return AbstractCollection.d(self as AbstractCollection<*>, p1)
                1 -> return AbstractMap.a(self as AbstractMap<*, *>, p1 as Map.Entry<*, *>)
                2 -> return AccessibilityAdapter.f(self as AccessibilityAdapter, p1 as MetadataItem)
                3 -> {
                    val path = p1 as String
                    val adapter = self as BookGridAdapter
                    // -1 when no file in epubFiles has this path. The pos >= 0 check below then
                    // skips the update.
                    val pos = adapter.epubFiles.indexOfFirst { it.path == path }
                    val rv = adapter.recyclerView
                    val lm = rv?.layoutManager as? LinearLayoutManager
                    // first and last become -1 when there is no recycler view or it has no
                    // LinearLayoutManager.
                    val first = lm?.N0() ?: -1
                    val last = lm?.O0() ?: -1
                    // Only a row inside the visible range gets refreshed.
                    val inView = first != -1 && last != -1 && pos in first..last
                    if (pos >= 0 && inView) {
                        // The payload string reaches the adapter's payload-aware bind. That lets
                        // the bind tell a progress refresh from a full rebind of the row.
                        adapter.notifyItemRangeChanged(pos, 1, "payload_txt_progress")
                    }
                    return kotlin.Unit
                }
                // Each unqualified a resolves to a different imported function, chosen by its
                // argument types.
                4 -> return a(self as ReceiveChannel<*>, p1 as Throwable)
                5 -> return ContextualSerializer.a(self as ContextualSerializer<*>, p1 as ClassSerialDescriptorBuilder)
                6 -> return h(self as ByteArray, p1 as ByteArray)
                7 -> return e(self as JSONObject, p1 as JSONObject)
                8 -> return EpubPositionsService.Companion.a(self as EpubPositionsService.ReflowableStrategy, p1 as Publication.Service.Context)
                9 -> return EpubPreferencesEditor.j0(self as TextAlign, p1 as EpubPreferences)
                10 -> return EpubPreferencesEditor.F(self as ReadingProgression, p1 as EpubPreferences)
                11 -> return EpubPreferencesEditor.T(self as ColumnCount, p1 as EpubPreferences)
                12 -> return EpubPreferencesEditor.S0(self as Spread, p1 as EpubPreferences)
                13 -> return EpubPreferencesEditor.Z(self as Theme, p1 as EpubPreferences)
                14 -> return EpubPreferencesEditor.M(self as ImageFilter, p1 as EpubPreferences)
                15 -> return a(self as Resource, p1 as ReadError)
                16 -> {
                    val browser = self as FolderBrowser
                    val folder = p1 as File
                    // The current folder goes onto the back stack before it is replaced, so back
                    // navigation can return to it.
                    browser.backStack.addLast(browser.current)
                    browser.current = folder
                    browser.advance()
                    return kotlin.Unit
                }
                17 -> return a(self as CompletableFuture<*>, p1 as Throwable)
                18 -> return HttpResource.a(self as Long?, p1 as HttpRequest.Builder)
                19 -> return InMemoryCacheService.Companion.a(self as Context, p1 as Publication.Service.Context)
                20 -> return InMemoryCoverService.Companion.a(self as Bitmap, p1 as Publication.Service.Context)
                21 -> return LcpdfPositionsService.Companion.a(self as PdfDocumentFactory<*>, p1 as Publication.Service.Context)
                22 -> {
                    val e = p1 as LeaderboardEntry2
                    val lbActivity = (self as LeaderboardActivity)
                    // Runs in the activity's scope, so invoke returns before handleEntryClick
                    // completes.
                    lbActivity.scope.launch { lbActivity.handleEntryClick(e) }
                    return Unit
                }
                23 -> {
                    val rawBookmark = p1 as BookmarkBook
                    val mainActivity = (self as MainActivity)
                    try {
                        val rawCfi = rawBookmark.bookTitle
                        val rawPath = rawBookmark.bookPath
                        val book = File(rawPath)
                        // A missing path or one that is not a regular file never opens the reader.
                        // Instead the bookmark is saved and the list refreshed.
                        if (!book.exists() || !book.isFile) {
                            BookmarkCache.saveBookmark(mainActivity, rawBookmark)
                            mainActivity.refreshBookmarks(isRefresh = true)
                        } else {
                            // Only books that are not built in set the read-other-books mark.
                            if (!MainActivity.isBuiltInBook(rawPath)) {
                                mainActivity.markHasReadOtherBooks()
                            }
                            // from_bookmark is always true on this path. The locator and bookmark
                            // fields travel with it as extras.
                            val mIntent = Intent(mainActivity, ReadiumEpubReaderActivity::class.java)
                            mIntent.putExtra("epub_path", rawPath)
                            mIntent.putExtra("bookmark_id", rawBookmark.bookmarkId)
                            mIntent.putExtra("locator_json", rawBookmark.locatorJson)
                            mIntent.putExtra("from_bookmark", true)
                            mIntent.putExtra("bookmark_title", rawBookmark.bookTitle)
                            mIntent.putExtra("bookmark_time", rawBookmark.bookmarkTime)
                            mainActivity.startActivity(mIntent)
                        }
                    } catch (e: Exception) {
                        // Any exception while checking the file or starting the reader is printed
                        // and swallowed. invoke still returns Unit.
                        e.printStackTrace()
                        val errMsg = e.message ?: ""
                        when {
                            errMsg.contains("权限") || errMsg.contains("格式") || errMsg.contains("损坏") -> Unit
                            else -> Unit
                        }
                    }
                    return Unit
                }
                24 -> return c(self as ClosedRange<*>, p1 as ClosedRange<*>)
                // p1 must be a boxed Int, or the cast throws.
                25 -> return `MatcherMatchResult$groups$1`.e(self as `MatcherMatchResult$groups$1`, (p1 as Int).toInt())
                26 -> return ObjectSerializer.a(self as ObjectSerializer<*>, p1 as ClassSerialDescriptorBuilder)
                27 -> return PdfNavigatorFragment.g(self as PdfNavigatorFragment<*, *>, p1 as Configurable.Settings)
                28 -> return PerResourcePositionsService.Companion.a(self as MediaType, p1 as Publication.Service.Context)
                else -> return PluginGeneratedSerialDescriptor.a(self as PluginGeneratedSerialDescriptor, (p1 as Int).toInt())
            }
    }
}
