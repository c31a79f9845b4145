/*
 * Orders migrations by major, then by minor; from and to play no part in the comparison.
 */
package unnamed

class SchemaMigration(
    val from: String,
    val major: Int,
    val minor: Int,
    val to: String
) : Comparable<SchemaMigration> {

    override fun compareTo(other: SchemaMigration): Int {
        val majorDiff = major - other.major
        return if (majorDiff != 0) majorDiff else minor - other.minor
    }
}
