/*
 * Immutable value holder for a notification's title, text, progress and indeterminate flag, with
 * equality, hashing and text output all covering exactly these four fields.
 */
package unnamed

class NotificationState(
    val title: String,
    val progress: Int,
    val content: String,
    val indeterminate: Boolean
) {
    /**
     * The comparison order differs from the constructor order, but all four fields must match for
     * two states to be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NotificationState) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (content != other.content) {
            return false
        }
        if (progress != other.progress) {
            return false
        }
        return indeterminate == other.indeterminate
    }

    /**
     * Combines the same four fields with the multiplier 31, so equal states hash alike; a new
     * field must be added here and to equals together.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = result * 31 + content.hashCode()
        result = result * 31 + progress.hashCode()
        return result * 31 + indeterminate.hashCode()
    }

    override fun toString(): String {
        return "NotificationState(title=$title, content=$content, progress=$progress, indeterminate=$indeterminate)"
    }
}
