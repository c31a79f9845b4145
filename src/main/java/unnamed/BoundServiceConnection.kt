/*
 * Keeps the client's remote interface in step with the bound service. On connect it stores a local
 * or proxied interface, registers a callback and records the returned value. On disconnect it
 * clears the interface.
 */
package unnamed

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException

internal class BoundServiceConnection(private val client: ZE) :
    ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        client.g = when (service) {
            null -> null
            else -> service.queryLocalInterface(ServiceConnectionState.Companion.descriptor) as? ServiceConnectionState
                ?: ServiceConnectionProxy().apply { remote = service }
        }
        client.g?.let { proxy ->
            try {
                // If this throws a RemoteException, client.f keeps its previous value.
                val version = proxy.registerCallback(client.j, client.a)
                client.f = version
            } catch (e: RemoteException) {}
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        client.g = null
    }
}
