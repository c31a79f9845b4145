// Stand-in for Readium's Try (kotlin-toolkit is not served here), written from the callers: a result that is
// either a Success holding a value or a Failure holding an error.
package org.readium.r2.shared.util

sealed class Try<out S, out F> {
    class Success<out S, out F>(val value: S) : Try<S, F>()
    class Failure<out S, out F>(val value: F) : Try<S, F>()

    fun getOrNull(): S? = (this as? Success)?.value

    companion object {
        fun <S> success(value: S): Try<S, Nothing> = Success(value)
        fun <F> failure(error: F): Try<Nothing, F> = Failure(error)
    }
}
