/*
 * Handles the keyboard search action for two screens. An activityType of 0 treats the host as the
 * book search screen, and any other value treats it as the cover selection screen. For book
 * search, a non-empty trimmed query runs performSearch. For covers, it clears the results, turns
 * the query into English search terms, resets paging, launches searchCovers on the activity's
 * scope and hides the keyboard.
 */
package unnamed

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elremex.wemedev.ui.BookSearchActivity
import com.elremex.wemedev.ui.CoverSelectionActivity
import java.util.Locale
import kotlinx.coroutines.launch

class SearchEditorActionListener(
    private val activity: AppCompatActivity,
    private val activityType: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (activityType) {
            0 -> {
                // 3 is EditorInfo.IME_ACTION_SEARCH. Returning false leaves every other action to
                // default handling.
                if (actionId != 3) {
                    return false
                }
                val searchActivity = activity as BookSearchActivity
                val query = searchActivity.searchInput.text?.toString()?.trim() ?: ""
                if (query.isNotEmpty()) {
                    searchActivity.performSearch(true, true, query)
                }
                // Returns true even for an empty query, so the action is consumed without a
                // search.
                return true
            }
            else -> {
                if (actionId != 3) {
                    return false
                }
                val coverActivity = activity as CoverSelectionActivity
                val query = coverActivity.searchInput.text?.toString()?.trim() ?: ""
                // An empty query consumes the action but leaves the results, status and keyboard
                // as they are.
                if (query.isEmpty()) return true

                if (query.isNotEmpty()) {
                    coverActivity.adapter.setItems(emptyList())
                    coverActivity.tvStatus.text = "正在搜索..."

                    // Map known topics to English search terms, otherwise translate Chinese keywords
                    val lowered = query.trim().lowercase(Locale.ROOT)
                    // The checks run in order and the first match wins, so "scar" contains "car"
                    // and gets the car terms. Because these are substring checks, any query
                    // holding 山 or 海 also matches.
                    val translated = if (lowered.contains("bike") || lowered.contains("自行车")) {
                        "bicycle bike transportation cover"
                    } else if (lowered.contains("car") || lowered.contains("汽车")) {
                        "car automobile vehicle cover"
                    } else if (lowered.contains("mountain") || lowered.contains("山")) {
                        "mountain landscape nature cover"
                    } else if (lowered.contains("ocean") || lowered.contains("海")) {
                        "ocean sea water landscape cover"
                    } else if (lowered.contains("sci-fi") || lowered.contains("科幻")) {
                        "science fiction futuristic technology cover"
                    } else if (lowered.contains("fantasy") || lowered.contains("奇幻")) {
                        "fantasy magical mystical cover"
                    } else if (lowered.contains("minimal") || lowered.contains("简约")) {
                        "minimal simple clean design cover"
                    } else {
                        var text = query.trim()
                        for (ch in text) {
                            // U+4E00 up to U+9FFF is the CJK Unified Ideographs block. The first
                            // such character triggers one translation pass, and the loop then
                            // stops.
                            if (ch >= '\u4e00' && ch < '\ua000') {
                                val dictionary = PromptKeywordMapper.getInstance().translations
                                // A whole-query match replaces the text outright and skips the
                                // partial replacements.
                                val direct = dictionary[text]
                                if (direct != null) {
                                    text = direct
                                    break
                                }
                                // Otherwise keys are replaced longest first.
                                // Replacements build on each other, so an earlier one can change
                                // what later keys match.
                                for (entry in dictionary.entries.sortedByDescending { it.key.length }) {
                                    val key = entry.key
                                    val value = entry.value
                                    if (text.contains(key)) {
                                        text = text.replace(key, value)
                                    }
                                }
                                break
                            }
                        }
                        // Text without any such character is passed on unchanged, apart from
                        // trimming.
                        text
                    }

                    // The untranslated query is kept as currentQuery, while the translated text
                    // goes to searchCovers. Paging restarts at page 1 with more results assumed.
                    coverActivity.currentQuery = query
                    coverActivity.currentPage = 1
                    coverActivity.hasMore = true

                    coverActivity.tvStatus.text = ""
                    // The page is read before launching, so the coroutine gets the value 1 set
                    // above.
                    val page = coverActivity.currentPage
                    coverActivity.setLoading(true)
                    coverActivity.tvStatus.text = "正在搜索封面图片..."
                    coverActivity.scope.launch {
                        coverActivity.searchCovers(translated, page, true)
                    }
                }

                // Hide keyboard
                val imm = coverActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                coverActivity.currentFocus?.let { view ->
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    view.clearFocus()
                }
                return true
            }
        }
    }
}
