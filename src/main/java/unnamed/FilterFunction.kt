/*
 * Acts as a one-argument function whose behaviour tag selects. Tags 0 and 1 test a string for
 * prefixes or a suffix built from param, tag 2 passes param and a byte array to a, and the other
 * tags pass param and a DO argument to one LcpDao_Impl method each, with any unmatched tag falling
 * to the else branch.
 */
package unnamed

import org.readium.r2.lcp.persistence.LcpDao_Impl
import org.readium.r2.shared.util.data.a

class FilterFunction(val param: String, val tag: Int) :
    (Any?) -> Any? {
    override fun invoke(x: Any?): Any? {
        when (tag) {
            0 -> {
                val text = x as String
                val separator = param
                // With param "id", matches "id||x" or "id:x"; a bare "id" or "idx:" gives false.
                if (text.startsWith("$separator||")) return true
                return text.startsWith("$separator:")
            }

            1 -> {
                val value = x as String
                val delimiter = param
                // With param "7", matches "x:7" but not "x7" or ":7x".
                return value.endsWith(":$delimiter")
            }

            2 -> {
                val bytes = x as ByteArray
                return a(param, bytes)
            }

            3 -> {
                val connection = x as DO
                return LcpDao_Impl.j(param, connection)
            }

            4 -> {
                val connection = x as DO
                return LcpDao_Impl.d(param, connection)
            }

            5 -> {
                val connection = x as DO
                return LcpDao_Impl.h(param, connection)
            }

            6 -> {
                val connection = x as DO
                return LcpDao_Impl.f(param, connection)
            }

            7 -> {
                val connection = x as DO
                return LcpDao_Impl.n(param, connection)
            }

            8 -> {
                val connection = x as DO
                return LcpDao_Impl.g(param, connection)
            }

            9 -> {
                val connection = x as DO
                return LcpDao_Impl.i(param, connection)
            }

            10 -> {
                val connection = x as DO
                return LcpDao_Impl.e(param, connection)
            }

            else -> {
                // Any tag outside 0 to 10, including negatives, ends here.
                val connection = x as DO
                return LcpDao_Impl.a(param, connection)
            }
        }
    }
}
