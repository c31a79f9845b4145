/*
 * Subscribes to the fragment navigator's current-locator flow in the given scope, passing each
 * value to a LocatorChangeHandler; errors while setting up the subscription are swallowed.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class LocatorCollector(private val fragment: ReaderPageFragment) {
  fun collect(scope: CoroutineScope) {
    try {
      fragment.navigator.currentLocator
        .onEach(LocatorChangeHandler(fragment)::handle)
        .launchIn(scope)
    } catch (_: Exception) {}
  }
}
