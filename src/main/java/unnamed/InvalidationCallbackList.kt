/*
 * Keeps remote invalidation callbacks for Room's multi-instance invalidation service. When a
 * callback's process dies, the callback's cookie is removed from the service's e, and that cookie
 * must be an Int or the cast throws.
 */
package unnamed

import android.os.RemoteCallbackList

import androidx.room.MultiInstanceInvalidationService

class InvalidationCallbackList : RemoteCallbackList<InvalidationCallback> {
    @JvmField
    val service: MultiInstanceInvalidationService

    constructor(service: MultiInstanceInvalidationService) {
        this.service = service
    }

    override fun onCallbackDied(callback: InvalidationCallback, cookie: Any?) {
        service.e.remove(cookie as Int)
    }
}
