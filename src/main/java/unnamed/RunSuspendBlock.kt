package unnamed

import kotlinx.coroutines.CoroutineScope

/** Builds a coroutine-scope block that invokes [block] with [value] and returns its result. */
fun <T, R> runSuspendBlock(block: suspend (T) -> R, value: T): suspend CoroutineScope.() -> R = { block(value) }
