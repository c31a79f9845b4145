/*
 * Serves a Binder interface through which clients register invalidation callbacks under a name,
 * unregister them, and broadcast invalidations to one another. onTransact unmarshals codes 1 to 3
 * into the three matching methods. All three lock the service's callback list h and share its id
 * counter c and its id-to-name map e. A broadcast reaches only other clients registered under the
 * same name as the sender.
 */
package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import androidx.room.MultiInstanceInvalidationService

class MultiInstanceInvalidationStub(
  val service: MultiInstanceInvalidationService,
) : Binder(), ServiceConnectionState {
  init {
    attachInterface(this, ServiceConnectionState.DESCRIPTOR)
  }

  /**
   * Returns the local object when the binder lives in this process and a proxy otherwise; a null
   * binder yields null.
   */
  private fun readCallback(data: Parcel): InvalidationCallback? {
    val binder = data.readStrongBinder() ?: return null
    val local = binder.queryLocalInterface(InvalidationCallback.DESCRIPTOR)
    return if (local != null && local is InvalidationCallback) local else InvalidationCallbackProxy().apply { remote = binder }
  }

  override fun asBinder(): IBinder {
    return this
  }

  @Throws(RemoteException::class)
  override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
    val descriptor = ServiceConnectionState.DESCRIPTOR

    // User transaction codes must carry this interface's descriptor, or enforceInterface throws.
    if (code in 1..IBinder.LAST_CALL_TRANSACTION) {
      data.enforceInterface(descriptor)
    }

    if (code == IBinder.INTERFACE_TRANSACTION) {
      reply!!.writeString(descriptor)
      return true
    }
    when (code) {
      1 -> {
        val callback = readCallback(data)
        val clientId = registerCallback(callback!!, data.readString())
        reply!!.writeNoException()
        reply.writeInt(clientId)
        return true
      }

      2 -> {
        val callback = readCallback(data)
        unregisterCallback(callback!!, data.readInt())
        reply!!.writeNoException()
        return true
      }

      3 -> {
        val clientId = data.readInt()
        val tables = data.createStringArray()
        // Code 3 writes nothing to the reply.
        broadcastInvalidation(tables!!, clientId)
        return true
      }

      else -> return super.onTransact(code, data, reply, flags)
    }
  }

  override fun registerCallback(callback: InvalidationCallback, table: String?): Int {
    // A null name registers nothing, and 0 tells the caller so.
    if (table == null) return 0
    synchronized(this.service.h) {
      // Takes the next id; for example, c of 4 gives id 5. If the list refuses the callback, c is
      // stepped back and 0 is returned.
      val id = this.service.c + 1
      this.service.c = id
      return if (this.service.h.register(callback, id)) {
        this.service.e.put(id, table)
        id
      } else {
        this.service.c = this.service.c - 1
        0
      }
    }
  }

  override fun unregisterCallback(callback: InvalidationCallback, clientId: Int) {
    synchronized(this.service.h) {
      this.service.h.unregister(callback)
      this.service.e.remove(clientId)
    }
  }

  override fun broadcastInvalidation(tables: Array<String>, clientId: Int) {
    synchronized(this.service.h) {
      val table1 = this.service.e.get(clientId) ?: return
      val n = this.service.h.beginBroadcast()

      try {
        for (i in 0..<n) {
          val targetClientId = this.service.h.getBroadcastCookie(i) as Int
          val table2 = this.service.e.get(targetClientId)
          // Skips the sender itself and any client whose name differs, including a client with no
          // entry in e.
          if (clientId == targetClientId || table1 != table2) {
            continue
          }

          // A RemoteException from one client is ignored so the remaining clients are still
          // called, and the finally block always ends the broadcast.
          try {
            (this.service.h
              .getBroadcastItem(i) as InvalidationCallback).onInvalidation(tables)
          } catch (_: RemoteException) {
          }
        }
      } finally {
        this.service.h.finishBroadcast()
      }
    }
  }

  companion object {
    val transactionBase: Int
      get() = 0
  }
}
