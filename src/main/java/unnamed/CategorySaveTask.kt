/*
 * Applies the classification result, clears the pending flag, then shows a status with the new
 * category count. It lists the names only when that count is above zero.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import kotlin.jvm.internal.Ref
import org.json.JSONArray

internal suspend fun BookLibraryActivity.saveCategories(
    categories: JSONArray,
    categoryLoadFailed: Ref.BooleanRef
) {
    val result = applyClassificationResults(categories)
    recordElapsedTime()
    classifyPending = false
    val newCount = result.newCategoryCount
    val sb = StringBuilder()
    sb.append("分类完成并已保存。\n\n新增分类: ").append(newCount)
    if (newCount > 0) {
        sb.append("\n分类名称: ").append(result.newCategories.joinToString("、"))
    }
    // When the caller's flag is set, a failure notice is added to the message.
    if (categoryLoadFailed.element) {
        sb.append("\n提示：本次分类失败，展示上次结果")
    }
    showClassifyStatus(sb.toString())
}
