/*
 * Packs several unrelated one-argument callbacks into one Function1. caseId fixes the branch,
 * first and second hold captured values, and arg is the value passed at call time. Each branch
 * casts these values to the types it needs, so a mismatched value fails at the cast. Some branches
 * do their own work: applying a category, matching a key, rescaling load progress, or reporting a
 * running total. The rest pass the values on to helpers of the Readium, LCP and coroutine classes.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.android.HandlerContext
import org.readium.navigator.media.tts.TtsNavigatorFactory
import org.readium.navigator.media.tts.TtsPlayer
import org.readium.r2.lcp.LcpContentProtectionService
import org.readium.r2.lcp.LcpError
import org.readium.r2.lcp.LcpLicense
import org.readium.r2.lcp.persistence.LcpDao_Impl
import org.readium.r2.lcp.persistence.License
import org.readium.r2.lcp.persistence.Passphrase
import org.readium.r2.navigator.epub.WebViewServer
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.protection.FallbackContentProtection
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.data.ReadError
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`

// Несколько разных функций в одном классе: caseId выбирает, какая из них выполняется
class SwitchingFunction1(
    @JvmField val caseId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        val first = this.first
        val second = this.second
        when (caseId) {
            0 -> {
                val newCategory = arg as String
                val previousCategory = (first as CategoryEntry).name
                val activity = second as BookLibraryActivity
                activity.applyCategory(newCategory)
                return Unit
            }
            1 -> {
                // If value holds neither separator, the left side is null, so the result is true
                // only when second is also null.
                val value = arg as String
                // Ключ берётся до "||", иначе до ":"
                return (if (value.contains("||")) value.g0("||")
                        else if (value.contains(":")) value.j0(":") else null) == second as String?
            }
            2 -> {
                // Example: percent 50 gives 50 * 14 / 100 + 80 = 87, and 100 or more gives 94.
                // Integer division drops fractions, so percent 7 still gives 80.
                val state = arg as LoadProgress
                // Прогресс этапа переводится в диапазон 80..94 общего прогресса
                val overallPercent = state.percent.coerceIn(0, 100) * 14 / 100 + 80
                val callback = first as ((Any?) -> Any?)?
                if (callback != null) {
                    val size = (second as List<*>).size
                    // count is floored at 0 before the list size is added; count -3 with a 5-item
                    // list reports 5. With no callback, nothing is reported.
                    callback.invoke(state.copy(percent = overallPercent, count = state.count.coerceAtLeast(0) + size))
                }
                return Unit
            }
            // Cases 3 to 8 and 11 pass first, second and arg straight to a helper and return its
            // result. In cases 4 and 5, arg may be null because it is cast to a nullable
            // Throwable.
            3 -> {
                val type = second as String
                val context = arg as Publication.Service.Context<*>
                return FallbackContentProtection.Service.a(first as String, type, context)
            }
            4 -> {
                val error = arg as Throwable?
                return kotlinx.coroutines.future.b(first as CompletableFuture<*>, second as Deferred<*>, error)
            }
            5 -> {
                val block = second as HandlerBlock
                val error = arg as Throwable?
                return HandlerContext.C(first as HandlerContext, block, error)
            }
            6 -> {
                val error = second as LcpError
                val context = arg as Publication.Service.Context<*>
                return LcpContentProtectionService.a(first as LcpLicense, error, context)
            }
            7 -> {
                val license = second as License
                val connection = arg as SqlConnection
                return LcpDao_Impl.b(first as LcpDao_Impl, license, connection)
            }
            8 -> {
                val passphrase = second as Passphrase
                val connection = arg as SqlConnection
                return LcpDao_Impl.l(first as LcpDao_Impl, passphrase, connection)
            }
            // Only first is cast here; second and arg are passed on as they are.
            9 -> return `SequencesKt___SequencesKt$minus$1`.a(first as Ref.BooleanRef, second, arg)
            10 -> {
                val value = arg as Long
                // The listener gets the LongRef's current element plus the incoming amount: 1000
                // held and 24 passed gives 1024. element itself is not updated here.
                val total: Long = (second as Ref.LongRef).element + value
                (first as ProgressListener).invoke(total)
                return Unit
            }
            11 -> {
                val player = second as TtsPlayer<*, *, *, *>
                val info = arg as TtsPlaybackInfo
                return TtsNavigatorFactory.b(first as TtsNavigatorFactory<*, *, *, *, *>, player, info)
            }
            else -> {
                // Any caseId outside 0 to 11 lands here, so second must then be a Url and arg a
                // ReadError.
                val url = second as Url
                val error = arg as ReadError
                return WebViewServer.a(first as WebViewServer, url, error)
            }
        }
    }
}
