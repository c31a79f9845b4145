package unnamed

import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elremex.wemedev.ui.BookSearchActivity

/**
 * activityType 0 casts to BookSearchActivity, so a mismatched activity throws ClassCastException.
 */
class SearchEditorActionListener(
    private val activity: AppCompatActivity,
    private val activityType: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (activityType) {
            0 -> {
                // 3 is EditorInfo.IME_ACTION_SEARCH. Other actions return false so the default
                // handling still runs.
                if (actionId != 3) {
                    return false
                }
                val searchActivity = activity as BookSearchActivity
                val query = searchActivity.searchInput.text?.toString()?.trim() ?: ""
                if (query.isNotEmpty()) {
                    searchActivity.performSearch(true, true, query)
                }
                // The search action is consumed even when the query is empty.
                return true
            }
            else -> return false
        }
    }
}
