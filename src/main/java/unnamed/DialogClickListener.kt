package unnamed

import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.EditText
import com.elremex.wemedev.ui.LeaderboardActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import com.teltavik.bailing.R
import kotlinx.coroutines.launch

/**
 * The meaning of categories, prefs, host and input depends on type. For 0 and 1 they are the
 * category set, SharedPreferences, the host fragment and the category name. For any other type
 * they are two switches, the host LeaderboardActivity and an EditText.
 */
class DialogClickListener(
    private val type: Int,
    private val categories: Any,
    private val prefs: Any,
    private val host: Any,
    private val input: Any,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                val categories = categories as Set<String>
                val prefs = prefs as SharedPreferences
                val hostFragment = host as BookLibraryMenuDialogFragment
                val category = input as String
                val newCategories = categories.toMutableSet()
                // This removes every stored category containing the name, so deleting "Sci" also
                // drops "Sci-Fi".
                newCategories.removeAll { it.contains(category) }
                prefs.edit().putStringSet("categories", newCategories).apply()
                hostFragment.reloadCategories()
                // If the removed category was selected, the selection falls back to the "all"
                // entry so the adapter isn't left on a deleted category.
                if (hostFragment.selectedCategory == category) {
                    hostFragment.selectedCategory = hostFragment.getString(R.string.category_all)
                    hostFragment.categoryAdapter.selectedCategory = hostFragment.selectedCategory
                    hostFragment.categoryAdapter.f()
                }
            }
            1 -> {
                val categories = categories as Set<String>
                val prefs = prefs as SharedPreferences
                val category = input as String
                val newCategories = categories.toMutableSet()
                newCategories.removeAll { it.contains(category) }
                prefs.edit().putStringSet("categories", newCategories).apply()
                val hostFragment = host as CategoryFilterFragment
                hostFragment.reloadCategories()
                if (hostFragment.selectedCategory == category) {
                    hostFragment.selectedCategory = hostFragment.getString(R.string.all_categories)
                    hostFragment.categoryAdapter.selectedCategory = hostFragment.selectedCategory
                    hostFragment.categoryAdapter.f()
                }
            }
            else -> {
                val switchLibraryVisible = categories as SwitchMaterial
                val switchLeaderboardEnabled = prefs as SwitchMaterial
                val editLibraryIntro = input as EditText
                val libraryVisible = switchLibraryVisible.isChecked
                val leaderboardPointsEnabled = switchLeaderboardEnabled.isChecked
                val libraryIntroText = editLibraryIntro.text?.toString()
                val hostActivity = host as LeaderboardActivity
                val libraryIntro = hostActivity.normalizeText(libraryIntroText)
                // apply() updates the in-memory values at once, so the load launched next already
                // reads the new settings.
                hostActivity.prefs.edit()
                    .putBoolean("library_visible", libraryVisible)
                    .putBoolean("leaderboard_enabled", leaderboardPointsEnabled)
                    .putString("library_intro", libraryIntro)
                    .apply()
                hostActivity.activityScope.launch {
                    hostActivity.executeLoadTask()
                }
            }
        }
    }
}
