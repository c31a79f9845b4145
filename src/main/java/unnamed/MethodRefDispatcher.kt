package unnamed

import com.elremex.wemedev.utils.EpubFile
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.debug.internal.DebugProbesImpl
import org.readium.navigator.media.tts.android.AndroidTtsPreferences
import org.readium.navigator.media.tts.android.AndroidTtsPreferencesEditor
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.epub.EpubPreferencesEditor
import org.readium.r2.navigator.epub.css.MutableFontFaceDeclaration
import org.readium.r2.navigator.epub.css.MutableFontFamilyDeclaration
import org.readium.r2.shared.accessibility.AccessibilityMetadataDisplayGuide
import org.readium.r2.shared.publication.Accessibility
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.protection.ContentProtection
import org.readium.r2.shared.publication.services.content.Content
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.data.b
import org.readium.r2.shared.util.data.c
import org.readium.r2.shared.util.data.d
import org.readium.r2.shared.util.data.f
import org.readium.r2.shared.util.data.j
import org.readium.r2.streamer.parser.audio.AudioLocatorService
import org.readium.r2.streamer.parser.audio.AudioParser
import org.readium.r2.streamer.parser.epub.AccessibilityAdapter
import kotlin.text.v

/**
 * One class serves many single-argument references, and index picks the target. p1 is cast
 * unchecked, so passing the wrong type throws ClassCastException only when invoked.
 */
class MethodRefDispatcher(private val index: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Every index above 28 falls through to the last EpubPreferencesEditor call. Existing
        // callers depend on these numbers, so cases must never be renumbered or reordered.
        return when (index) {
            // Generic casts such as List<String> or Set<...> check only the outer collection type,
            // so element types are not verified here.
            0 -> AccessibilityAdapter.a(p1 as List<String>)
            1 -> AccessibilityMetadataDisplayGuide.Conformance.c(p1 as Accessibility.Profile)
            2 -> AccessibilityMetadataDisplayGuide.Conformance.a(p1 as Accessibility.Profile)
            3 -> AccessibilityMetadataDisplayGuide.Conformance.b(p1 as Accessibility.Profile)
            4 -> AccessibilityMetadataDisplayGuide.WaysOfReading.c(p1 as Set<Accessibility.MetadataType>)
            5 -> AccessibilityMetadataDisplayGuide.WaysOfReading.a(p1 as Set<Accessibility.MetadataType>)
            6 -> AccessibilityMetadataDisplayGuide.WaysOfReading.b(p1 as Set<Accessibility.MetadataType>)
            7 -> AndroidTtsPreferencesEditor.i(p1 as AndroidTtsPreferences)
            8 -> AndroidTtsPreferencesEditor.d(p1 as Double)
            9 -> AndroidTtsPreferencesEditor.f(p1 as Double)
            10 -> AudioLocatorService.a(p1 as Publication.Service.Context)
            11 -> AudioParser.a(p1 as Url)
            12 -> {
                // Error messages are ignored
                val errorMessage = p1 as String
                Unit
            }
            13 -> (p1 as EpubFile).path
            14 -> (p1 as String).v(".txt")
            15 -> Content.TextElement.a(p1 as Content.TextElement.Segment)
            16 -> ContentProtection.OpenResult.a(p1 as Publication.Builder)
            17 -> CoroutineDispatcher.Key.a(p1 as CoroutineContext.Element)
            18 -> DebugProbesImpl.b(p1 as DebugProbesImpl.CoroutineOwner<*>)
            // Cases 19, 21, 22 and 23 all take an Exception but call different functions, so each
            // index must stay paired with its own target.
            19 -> c(p1 as Exception)
            20 -> f(p1 as ByteArray)
            21 -> d(p1 as Exception)
            22 -> j(p1 as Exception)
            23 -> b(p1 as Exception)
            24 -> EpubNavigatorFragment.j(p1 as MutableFontFaceDeclaration)
            25 -> EpubNavigatorFragment.i(p1 as MutableFontFamilyDeclaration)
            26 -> EpubPreferencesEditor.F0(p1 as EpubPreferences)
            27 -> EpubPreferencesEditor.Z0(p1 as Double)
            28 -> EpubPreferencesEditor.x(p1 as Double)
            else -> EpubPreferencesEditor.J(p1 as Double)
        }
    }
}
