/*
 * Serves as one function object for many one-argument lambdas. The id fixed at construction picks
 * a case, the argument is cast to the type that case expects, and the case's result is returned.
 * Most cases forward to static helpers in the serialization, publication parsing, preference and
 * license libraries. A few compute the value inline from a byte or a regex match. A mismatched id
 * and argument fails with ClassCastException at the cast, and any id outside 0 to 28 treats the
 * argument as a DescribedItem.
 */
package unnamed

import kotlin.reflect.KClass
import kotlinx.serialization.SerializersCacheKt
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorsKt
import org.readium.r2.lcp.license.LicenseValidation
import org.readium.r2.lcp.license.StateMachine
import org.readium.r2.navigator.epub.css.PropertiesKt
import org.readium.r2.navigator.preferences.MappedPreferenceKt
import org.readium.r2.navigator.preferences.PreferenceKt
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.services.ResourceCoverService
import org.readium.r2.shared.util.format.Opds2Sniffer
import org.readium.r2.streamer.PublicationOpener
import org.readium.r2.streamer.parser.epub.MetadataListHelpersKt
import org.readium.r2.streamer.parser.epub.PropertyDataTypeKt

class DispatchFunction(@JvmField val id: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        return when (id) {
            0 -> LicenseValidation.t(o as StateMachine.GraphBuilder<*, *>.StateDefinitionBuilder<*>)
            1 -> LicenseValidation.x(o as StateMachine.GraphBuilder<*, *>.StateDefinitionBuilder<*>)
            // Formats one byte as two lowercase hex digits. A negative byte uses its unsigned
            // bits, so -1 gives "ff" and 10 gives "0a".
            2 -> String.format("%02x", o as Byte)
            3 -> MappedPreferenceKt.e(o)
            4 -> MappedPreferenceKt.k(o)
            5 -> MappedPreferenceKt.g(o as Comparable<Any>)
            6 -> MappedPreferenceKt.d(o as Comparable<Any>)
            7 -> MappedPreferenceKt.f(o)
            8 -> MappedPreferenceKt.l(o)
            9 -> MappedPreferenceKt.h(o as ClosedRange<Comparable<Any>>)
            10 -> MetadataListHelpersKt.a(o as List<*>)
            11 -> MetadataListHelpersKt.b(o as List<*>)
            12 -> Opds2Sniffer.a(o as String)
            13 -> {
                // Only the entry's value is used. Because of the throw after fail, this case never
                // yields a value, whether or not fail itself throws.
                val (_, value) = o as Map.Entry<*, *>
                ThrowHelpers.fail(value)
                throw NullPointerException()
            }
            14 -> PreferenceKt.b(o as Boolean)
            15 -> PreferenceKt.a(o as Boolean)
            16 -> PropertiesKt.b(o as String)
            17 -> PropertyDataTypeKt.a(o as MatchResult)
            18 -> Publication.ServicesBuilder.a(o as Publication.Service.Context)
            19 -> PublicationOpener.a(o as Publication.Builder)
            20 -> PublicationOpener.b(o as Publication.Builder)
            21 -> PublicationOpener.c(o as Publication.Builder)
            22 -> {
                // For example, groups "id" and " <b>Title</b> " produce "id=>Title".
                val match = o as MatchResult
                // Pairs the first group with the tag-stripped second group.
                match.groupValues[1] + "=>" + Regex("<[^>]+>").replace(match.groupValues[2], "").trim()
            }
            // Returns only the first capture group. A regex with no groups makes this index throw
            // IndexOutOfBoundsException.
            23 -> (o as MatchResult).groupValues[1]
            24 -> ResourceCoverService.Companion.a(o as Publication.Service.Context)
            25 -> SerialDescriptorsKt.a(o as ClassSerialDescriptorBuilder)
            26 -> SerialDescriptorsKt.b(o as ClassSerialDescriptorBuilder)
            27 -> SerializersCacheKt.a(o as KClass<Any>)
            28 -> SerializersCacheKt.b(o as KClass<Any>)
            else -> (o as DescribedItem).describe()
        }
    }
}
