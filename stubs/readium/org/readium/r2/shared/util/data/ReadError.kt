// Stand-in for Readium's ReadError, written from the callers: why a publication resource could not be read.
package org.readium.r2.shared.util.data

class ReadError(val message: String, val cause: Throwable? = null) {
    override fun toString(): String = message
}
