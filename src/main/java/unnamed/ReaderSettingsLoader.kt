/*
 * Reads the private reader_settings preferences key by key and builds an EpubPreferences from
 * them. String keys are matched to fixed Readium values, with unknown text giving null. Numeric
 * and boolean keys become null when absent, so each field is either the stored value or unset. Any
 * exception in the reads discards everything and returns an empty EpubPreferences.
 */
package unnamed

import android.content.Context
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.preferences.Color
import org.readium.r2.navigator.preferences.ColumnCount
import org.readium.r2.navigator.preferences.FontFamily
import org.readium.r2.navigator.preferences.ImageFilter
import org.readium.r2.navigator.preferences.ReadingProgression
import org.readium.r2.navigator.preferences.Spread
import org.readium.r2.navigator.preferences.TextAlign
import org.readium.r2.navigator.preferences.Theme
import org.readium.r2.shared.util.Language

/**
 * SharedPreferences → EpubPreferences 映射器
 *
 * 负责将 SharedPreferences 中的 reader_settings 读取并组装为 EpubPreferences
 */
internal class ReaderSettingsLoader(
    val activity: ReadiumEpubReaderActivity
) {

    /**
     * 加载用户阅读偏好设置
     *
     * 返回 null 字段表示使用默认值；读取失败时返回空的 EpubPreferences
     */
    fun loadPreferences(): EpubPreferences {
        // The typed getters throw ClassCastException when a key was stored with another type, for
        // example font_size saved as an Int. That lands in the outer catch and drops every
        // setting, not just that one.
        return try {
            val prefs = activity.getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
            prefs.all.forEach { (k, v) ->
                v?.toString()
            }

            // 主题
            val theme = when (prefs.getString("theme", null)) {
                "DARK" -> Theme.DARK
                "SEPIA" -> Theme.SEPIA
                "LIGHT" -> Theme.LIGHT
                else -> null
            }

            // 字号
            val fontSize = if (prefs.contains("font_size")) {
                // The contains check means the 1.0f default is never used. A stored Float is
                // widened, so 1.2f becomes 1.2000000476837158.
                prefs.getFloat("font_size", 1.0f).toDouble()
            } else {
                null // null 表示使用默认值
            }

            // 字体 - 安全处理未知值
            val fontFamilyStr = prefs.getString("font_family", null)
            val fontFamily = try {
                // Unlike theme or textAlign, a missing or unknown font_family falls back to
                // SANS_SERIF rather than null, so fontFamily is never unset. The two named
                // families are passed to the FontFamily constructor exactly as spelled.
                val family = when (fontFamilyStr) {
                    "SANS_SERIF" -> FontFamily.SANS_SERIF
                    "SERIF" -> FontFamily.SERIF
                    "MONOSPACE" -> FontFamily.MONOSPACE
                    "MaShanZheng" -> FontFamily("MaShanZheng")
                    "NotoSerifSC" -> FontFamily("NotoSerifSC")
                    else -> FontFamily.SANS_SERIF // 默认
                }
                family
            } catch (e: Exception) {
                // Only an exception thrown while building the family reaches here, and it gives
                // the same fallback.
                FontFamily.SANS_SERIF
            }

            // 行高
            val lineHeight = if (prefs.contains("lineHeight")) {
                // This key is camelCase while font_size and page_margins are snake_case, so the
                // writer must use these exact spellings.
                prefs.getFloat("lineHeight", 1.0f).toDouble()
            } else {
                null
            }

            // 页边距
            val pageMargins = if (prefs.contains("page_margins")) {
                prefs.getFloat("page_margins", 1.0f).toDouble()
            } else {
                null
            }

            // 段落对齐
            val textAlign = when (prefs.getString("textAlign", null)) {
                "LEFT" -> TextAlign.LEFT
                "RIGHT" -> TextAlign.RIGHT
                "CENTER" -> TextAlign.CENTER
                "JUSTIFY" -> TextAlign.JUSTIFY
                else -> null
            }

            // 列数
            val columnCount = when (prefs.getString("columnCount", null)) {
                "ONE" -> ColumnCount.ONE
                "TWO" -> ColumnCount.TWO
                "AUTO" -> ColumnCount.AUTO
                else -> null
            }

            // 阅读方向
            val readingProgression = when (prefs.getString("readingProgression", null)) {
                "RTL" -> ReadingProgression.RTL
                "LTR" -> ReadingProgression.LTR
                else -> null
            }

            // 分页（Spread）
            val spread = when (prefs.getString("spread", null)) {
                "AUTO" -> Spread.AUTO
                "ALWAYS" -> Spread.ALWAYS
                "NEVER" -> Spread.NEVER
                else -> null
            }

            // 背景颜色（Int）
            val backgroundColor = if (prefs.contains("backgroundColor")) {
                // The color is read as a signed ARGB Int, so opaque white is stored as -1. The
                // default is never used because of the contains check.
                Color(prefs.getInt("backgroundColor", 0xFFFFFFFF.toInt()))
            } else null

            // 文字颜色（Int）
            val textColor = if (prefs.contains("textColor")) {
                Color(prefs.getInt("textColor", 0xFF000000.toInt()))
            } else null

            // 图片滤镜
            val imageFilter = when (prefs.getString("imageFilter", null)) {
                "DARKEN" -> ImageFilter.DARKEN
                "INVERT" -> ImageFilter.INVERT
                else -> null
            }

            // 自动连字
            val hyphens = if (prefs.contains("hyphens")) prefs.getBoolean("hyphens", false) else null
            // 语言
            val language = prefs.getString("language", null)?.let { langCode ->
                try {
                    // A failure building the Language makes only this field null instead of
                    // reaching the outer catch and losing all settings.
                    Language(langCode)
                } catch (e: Exception) {
                    null
                }
            }
            // Each boolean is tri-state: an absent key gives null and leaves the default in place,
            // while a stored false is passed on explicitly.
            val verticalText = if (prefs.contains("verticalText")) prefs.getBoolean("verticalText", false) else null
            // 文字粗细
            val fontWeight = if (prefs.contains("fontWeight")) prefs.getFloat("fontWeight", 1.0f).toDouble() else null
            // 字间距
            val letterSpacing = if (prefs.contains("letterSpacing")) prefs.getFloat("letterSpacing", 0.0f).toDouble() else null
            // 词间距
            val wordSpacing = if (prefs.contains("wordSpacing")) prefs.getFloat("wordSpacing", 0.0f).toDouble() else null
            // 段落间距
            val paragraphSpacing = if (prefs.contains("paragraphSpacing")) prefs.getFloat("paragraphSpacing", 0.0f).toDouble() else null
            // 文本规范化
            val textNormalization = if (prefs.contains("textNormalization")) prefs.getBoolean("textNormalization", false) else null
            // 滚动模式
            val scroll = if (prefs.contains("scroll")) prefs.getBoolean("scroll", false) else null

            // Named arguments make the order irrelevant, and each null leaves that setting unset.
            EpubPreferences(
                backgroundColor = backgroundColor,
                columnCount = columnCount,
                fontFamily = fontFamily,
                fontSize = fontSize,
                fontWeight = fontWeight,
                hyphens = hyphens,
                imageFilter = imageFilter,
                language = language,
                letterSpacing = letterSpacing,
                lineHeight = lineHeight,
                pageMargins = pageMargins,
                paragraphSpacing = paragraphSpacing,
                readingProgression = readingProgression,
                scroll = scroll,
                spread = spread,
                textAlign = textAlign,
                textColor = textColor,
                textNormalization = textNormalization,
                theme = theme,
                verticalText = verticalText,
                wordSpacing = wordSpacing
            )
        } catch (e: Exception) {
            // This result has every field unset, so the reader falls back entirely to defaults.
            EpubPreferences()
        }
    }
}
