/*
 * Maps one value in a way chosen by kind: a set of the column-0 integers of a statement's rows,
 * TTS location or language conversion, a zip entry name, formatted regex groups, a two-digit hex
 * byte, or every row of users.
 */
package unnamed

import java.util.zip.ZipEntry

import org.readium.navigator.media.tts.TtsNavigator
import org.readium.navigator.media.tts.TtsNavigatorFactory
import org.readium.r2.shared.util.Language

/**
 * 按 kind 选择的单参数映射
 */
class ResultMapper(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        return when (kind) {
            0 -> {
                val statement = obj as FO
                buildSet {
                    while (statement.y()) {
                        // Column 0 of each row becomes an Int, and duplicate values collapse into
                        // one set entry.
                        add(statement.k(0).toInt())
                    }
                }
            }
            1 -> TtsNavigator.a(obj as TtsNavigator.Location)
            2 -> TtsNavigatorFactory.c(obj as Language)
            3 -> (obj as ZipEntry).name
            4 -> {
                val match = obj as MatchResult
                // Group 2 has its tag-like spans removed and is trimmed, then joined to group 1
                // with "=>". For example, groups "a" and " <b>x</b> " give "a=>x".
                match.groupValues[1] + "=>" + Regex("<[^>]+>").replace(match.groupValues[2], "").trim()
            }
            5 -> {
                val match = obj as MatchResult
                match.groupValues[1]
            }
            // Lowercase and always two digits: 10 gives "0a" and -1 gives "ff".
            6 -> "%02x".format(obj as Byte)
            else -> {
                val db = obj as DO
                val statement = db.z("SELECT `users`.`id` AS `id`, `users`.`name` AS `name`, `users`.`email` AS `email`, `users`.`avatar` AS `avatar` FROM users")
                try {
                    val rows = ArrayList<UserRow>()
                    while (statement.y()) {
                        val id = statement.k(0).toInt()
                        val name = statement.u(1)
                        val email = statement.u(2)
                        // p(3) is checked first, so a null avatar column becomes null.
                        val avatar = if (statement.p(3)) null else statement.u(3)
                        rows.add(UserRow(name, email, id, avatar))
                    }
                    rows
                } finally {
                    // The statement is closed even when reading a row throws.
                    statement.close()
                }
            }
        }
    }
}
