/*
 * Text helpers for matching a string against its parenthesized form and for formatting entries as
 * an indented closing block.
 */
package unnamed

object JsonTextUtils {
    fun matchesParenthesized(current: String, stripped: String?): Boolean {
        if (current == stripped) {
            return true
        }
        if (current.isEmpty()) {
            return false
        }
        // The whole string must be wrapped in one outer pair of parentheses
        var balance = 0
        // For "(a)" with stripped "a", the parenthesis closes at the last index and the inner "a"
        // matches, giving true; "(a)(b)" returns false at index 2.
        current.forEachIndexed { index, ch ->
            if (index == 0 && ch != '(') {
                return false
            }
            when (ch) {
                '('  -> balance++
                ')'  -> {
                    balance--
                    if (balance == 0 && index != current.lastIndex) {
                        return false
                    }
                }
            }
        }
        return balance == 0 && current.substring(1, current.length - 1).trim() == stripped
    }
    fun joinEntries(entries: Collection<Any?>): String {
        return if (entries.isNotEmpty()) {
            // For ["a","b"] this gives "    \n    a,\n    b\n    },", because prependIndent also
            // indents the blank first and last lines.
            entries.joinToString(separator = ",\n", prefix = "\n", postfix = "\n").prependIndent() + "},"
        } else {
            " }"
        }
    }
}
