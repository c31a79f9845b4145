package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri

import com.elremex.wemedev.ui.SharedBookListActivity

import java.util.Locale

import kotlin.io.TextStreamsKt
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.sequences.`SequencesKt___SequencesKt$minus$2`
import kotlin.sequences.`SequencesKt___SequencesKt$minus$3`
import kotlin.text.MatchResult
import kotlin.text.StringsKt

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.TreeJsonEncoderKt
import kotlinx.serialization.modules.SerializersModuleCollector

import org.readium.navigator.media.tts.TtsEngine
import org.readium.navigator.media.tts.TtsNavigator
import org.readium.navigator.media.tts.TtsNavigatorFactory
import org.readium.navigator.media.tts.TtsPlayer
import org.readium.r2.lcp.license.StateMachine
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.services.WebPositionsService
import org.readium.r2.shared.publication.services.content.TextContentTokenizer
import org.readium.r2.shared.util.Language
import org.readium.r2.shared.util.URITemplate
import org.readium.r2.shared.util.http.HttpClient
import org.readium.r2.shared.util.tokenizer.TextUnit

// Shared one-argument function whose body is selected by [kind].
class DispatchFunction2(
    val target: Any,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Each kind fixes the runtime types of target and p1; a mismatched pair throws
     * ClassCastException before any work is done.
     */
    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> return PolymorphicSerializer.b(target as PolymorphicSerializer<*>, p1 as ClassSerialDescriptorBuilder)
            1 -> {
                // Kind 1 only stores the handle on target and returns Unit.
                val u = p1 as SQLiteDatabaseHandle
                (target as DatabaseHolder).database = u
                return Unit
            }
            2 -> {
                val ig1 = p1 as DatabaseConfiguration
                return (target as Database).createOpenHelper(ig1)
            }
            3 -> return `SequencesKt___SequencesKt$minus$2`.a(target as Array<*>, p1)
            4 -> return `SequencesKt___SequencesKt$minus$3`.a(target as Collection<*>, p1)
            5 -> {
                // p1 must be a non-null Int here, or the cast throws.
                val intValue = p1 as Int
                return SerialDescriptorImpl.b(target as SerialDescriptorImpl, intValue)
            }
            6 -> return SerializersModuleCollector.DefaultImpls.a(target as KSerializer<*>, p1 as List<*>)
            7 -> {
                val hl = p1 as SharedLibraryBook
                val context = target as SharedBookListActivity
                // The title is copied to the clipboard before the search starts, so it stays
                // copied even if no app opens the search.
                val systemService = context.getSystemService("clipboard")
                (systemService as ClipboardManager).setPrimaryClip(ClipData.newPlainText("book_title", hl.title))
                val title = hl.title
                var case = StringsKt.m0(title, title)
                // The language code is lowercased with Locale.ROOT so the result does not depend
                // on the device's own case rules.
                val language = Locale.getDefault().language
                val locale = Locale.ROOT
                val lowered = language.toLowerCase(locale)
                // The search endpoint is picked by testing the lowered language against "zh";
                // Uri.encode percent-encodes spaces and non-ASCII text in the query.
                val url = if (StringsKt.c0(lowered, "zh")) {
                    "https://www.baidu.com/s?wd=" + Uri.encode(case)
                } else {
                    "https://www.google.com/search?q=" + Uri.encode(case)
                }
                val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                // If no activity can open the URL, the exception is swallowed and the click ends
                // with only the clipboard copy.
                try {
                    context.startActivity(intent)
                } catch (ex: Exception) {
                }
                return Unit
            }
            8 -> return StateMachine.Matcher.a(target as StateMachine.Matcher, p1)
            9 -> return TextContentTokenizer.a(target as TextUnit, p1 as Language)
            10 -> return TextStreamsKt.a(target as ArrayList<*>, p1 as String)
            11 -> return TreeJsonEncoderKt.a(target as Ref.ObjectRef<*>, p1 as JsonElement)
            12 -> return TripleSerializer.a(target as TripleSerializer<*>, p1 as ClassSerialDescriptorBuilder)
            13 -> return TtsNavigator.b(target as TtsNavigator, p1 as TtsPlayer.Utterance)
            14 -> return TtsNavigatorFactory.a(target as TtsNavigatorFactory, p1 as TtsEngine.Settings)
            15 -> return TypeReference.a(target as TypeReference, p1 as KTypeProjection)
            // Every kind above 16 reaches the final branch.
            16 -> return URITemplate.b(target as LinkedHashMap<*, *>, p1 as MatchResult)
            else -> return WebPositionsService.Companion.a(target as HttpClient, p1 as Publication.Service.Context)
        }
    }
}
