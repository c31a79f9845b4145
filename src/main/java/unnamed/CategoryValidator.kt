package unnamed

import android.content.Context

/**
 * Rules for a category name that the user types: at most [MAX_LENGTH] characters, and none of the
 * separators that the category store writes between a book's path and its category.
 */
object CategoryValidator {
    const val MAX_LENGTH = 10

    data class Result(val isValid: Boolean, val length: Int)

    fun validate(context: Context?, text: String): Result {
        val name = text.trim()
        return Result(name.length <= MAX_LENGTH && name.none { it == ':' || it == '|' }, name.length)
    }

    fun formatCharCount(result: Result): String = "${result.length}/$MAX_LENGTH"
}

fun validateInput(context: Context?, text: String): CategoryValidator.Result = CategoryValidator.validate(context, text)
