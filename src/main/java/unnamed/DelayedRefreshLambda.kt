/*
 * Waits three seconds, then tells the host controller to enter immersive mode.
 */
package unnamed

import kotlinx.coroutines.delay

class DelayedRefreshLambda(val host: ImmersiveModeController) {
    suspend operator fun invoke() {
        delay(3000L)
        host.enterImmersiveMode()
    }
}
