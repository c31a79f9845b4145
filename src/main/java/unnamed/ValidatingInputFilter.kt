/*
 * Limits edits to text that validateInput accepts. A valid edit passes unchanged. Otherwise only
 * the longest accepted leading part of the inserted text is kept.
 */
package unnamed

import android.text.InputFilter
import android.text.Spanned

class ValidatingInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        val builder = StringBuilder(dest)
        builder.replace(dstart, dend, source.subSequence(start, end).toString())
        val proposed = builder.toString()
        // Returning null tells the framework to keep the source as typed.
        if (validateInput(null, proposed).isValid) return null

        // Otherwise keep the longest prefix of [source] for which every step is accepted.
        val before = source.toString()
        val after = dest.toString()
        val prefix = after.substring(0, dstart)
        val suffix = after.substring(dend)

        var best = 0
        for (count in 1..before.length) {
            val candidate = prefix + before.substring(0, count) + suffix
            // The loop stops at the first rejected length, so longer prefixes are never tried.
            if (!validateInput(null, candidate).isValid) break
            best = count
        }
        // Returning an empty string drops the whole insertion.
        return if (best > 0) before.substring(0, best) else ""
    }
}
