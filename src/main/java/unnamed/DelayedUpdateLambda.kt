package unnamed

import kotlinx.coroutines.delay

/**
 * 类型：协程挂起 Lambda
 *
 * 功能：
 * - 延迟 500 毫秒后调用 enterImmersiveMode
 */
suspend fun delayedUpdate(owner: ImmersiveModeController) {
    // The delay is cancellable; after cancellation, immersive mode is never entered.
    delay(500L)
    owner.enterImmersiveMode()
}
