/*
 * Downloads a JSON ad config from a fixed path under Url.root and builds a StartupAdConfig from
 * it. It returns null when the fetch or the parse throws, or when the image URL is blank.
 */
package unnamed

import com.teltavik.bailing.config.Url
import org.json.JSONObject
import java.net.URL

object AdConfigLoader {
    fun load(): StartupAdConfig? {
        return try {
            val raw = URL(Url.root + "/data/ad/ad_config.json").readText(Charsets.UTF_8)
            val json = JSONObject(raw)
            val imageUrl = json.optString("image_url", "").trim()
            val action = json.optJSONObject("action")
            // Each action field prefers the nested action object and falls back to the flat key
            // when that is blank, e.g. action.type "  " with action_type "url" gives "url".
            val cfg = StartupAdConfig(
                enabled = json.optBoolean("enabled", true),
                imageUrl = imageUrl,
                updatedAt = json.optString("updated_at", ""),
                actionType = (action?.optString("type", "") ?: "").trim().ifBlank { json.optString("action_type", "").trim() },
                actionUrl = (action?.optString("url", "") ?: "").trim().ifBlank { json.optString("action_url", "").trim() },
                shareText = (action?.optString("share_text", "") ?: "").trim().ifBlank { json.optString("share_text", "").trim() },
                showEveryLaunch = json.optBoolean("show_every_launch", false)
            )
            if (cfg.imageUrl.isBlank()) null else cfg
        } catch (ignored: Exception) {
            null
        }
    }
}
