package unnamed

/**
 * 类型：协程挂起 Lambda
 *
 * 功能：
 * - 在协程上下文中调用 BookLoader.load
 */
suspend fun suspendedLoad(owner: BookLoader) {
    // Runs in the caller's coroutine; exceptions from load propagate to it.
    owner.load()
}
