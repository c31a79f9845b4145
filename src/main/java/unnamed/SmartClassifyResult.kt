/*
 * Holds how many classifications were applied and how many categories were created, plus the new
 * category names.
 */
package unnamed

internal data class SmartClassifyResult(
    val appliedCount: Int,
    val newCategoryCount: Int,
    val newCategories: List<String>
) {
    override fun toString(): String =
        "SmartClassifyApplyResult(appliedCount=$appliedCount, newCategoryCount=$newCategoryCount, newCategories=$newCategories)"
}
