// Stand-in for Readium's Locator, written from the callers: a position in a publication (resource href, title,
// progression inside the resource, position, progression in the whole book, quoted text), stored and restored
// as JSON.
package org.readium.r2.shared.publication

import org.json.JSONArray
import org.json.JSONObject
import org.readium.r2.shared.util.Url
import org.readium.r2.shared.util.mediatype.MediaType

data class Locator(
    val href: Url,
    val mediaType: MediaType,
    val title: String? = null,
    val locations: Locations = Locations(),
    val text: Text = Text()
) {
    /**
     * Readium's Locations also hold otherLocations, extra keys that are written to and read from
     * JSON. This stub has none, so such keys are lost when a locator is restored and saved again.
     */
    data class Locations(
        val fragments: List<String> = emptyList(),
        val progression: Double? = null,
        val position: Int? = null,
        val totalProgression: Double? = null
    )

    data class Text(val before: String? = null, val highlight: String? = null, val after: String? = null)

    fun toJSON(): JSONObject = JSONObject()
        .put("href", href.toString())
        .put("type", mediaType.toString())
        .putOpt("title", title)
        .put("locations", JSONObject()
            .putOpt("fragments", fragments())
            .putOpt("progression", locations.progression)
            .putOpt("position", locations.position)
            .putOpt("totalProgression", locations.totalProgression))
        .put("text", JSONObject()
            .putOpt("before", text.before)
            .putOpt("highlight", text.highlight)
            .putOpt("after", text.after))

    private fun fragments() = locations.fragments.takeIf { it.isNotEmpty() }?.let { JSONArray(it) }

    companion object {
        /** Null when the JSON has no valid href or media type. */
        fun fromJSON(json: JSONObject?): Locator? {
            val href = json?.optString("href")?.let { Url(it) } ?: return null
            val type = MediaType(json.optString("type")) ?: return null
            val loc = json.optJSONObject("locations") ?: JSONObject()
            val text = json.optJSONObject("text") ?: JSONObject()
            val fragments = loc.optJSONArray("fragments")
            return Locator(
                href, type, json.optString("title").ifEmpty { null },
                Locations(
                    List(fragments?.length() ?: 0) { fragments!!.getString(it) },
                    loc.optDouble("progression").takeUnless { it.isNaN() },
                    if (loc.has("position")) loc.getInt("position") else null,
                    loc.optDouble("totalProgression").takeUnless { it.isNaN() }
                ),
                Text(text.optString("before").ifEmpty { null }, text.optString("highlight").ifEmpty { null },
                    text.optString("after").ifEmpty { null })
            )
        }
    }
}
