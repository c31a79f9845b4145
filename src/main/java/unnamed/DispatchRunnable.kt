/*
 * Runs one of several unrelated tasks picked by action, casting obj1 and obj2 to the types that
 * action expects, so each action code must be paired with matching arguments or the cast throws
 * ClassCastException. The tasks cover connectivity monitoring (registering a broadcast receiver,
 * then classifying the active network and reporting it to the monitor), reader chapter and locator
 * updates, FTP and HTTP socket handling, fragment list removal, video surface replacement, serial
 * executor chaining, future cancellation and playback event posting.
 */
package unnamed

import android.content.Context
import android.content.IntentFilter
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.view.Surface
import androidx.fragment.app.A
import androidx.fragment.app.B
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import java.net.Socket

class DispatchRunnable(val action: Int, val obj1: Any, val obj2: Any) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val monitor = obj1 as ConnectivityMonitor
                val filter = IntentFilter()
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // The receiver is a ConnectivityCallback with tag 3 that wraps the monitor, and it
                // is registered for connectivity-change broadcasts on the given context.
                val receiver = ConnectivityCallback(monitor, 3)
                (obj2 as Context).registerReceiver(receiver, filter)
            }
            1 -> {
                val monitor = (obj1 as ConnectivityCallback).monitor
                val context = obj2 as Context
                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
                // Maps the active network to the monitor's network type code
                val networkState = if (connectivityManager == null) {
                    // A missing connectivity service reports 0, as does a SecurityException while
                    // reading the active network, while a missing or disconnected network reports
                    // 1.
                    0
                } else run {
                    var type = 0
                    val networkInfo = try {
                        @Suppress("DEPRECATION")
                        connectivityManager.activeNetworkInfo
                    }
                    catch (e: SecurityException) {
                        return@run 0
                    }
                    if (networkInfo == null || !networkInfo.isConnected) {
                        1
                    } else {
                        // For types 0, 4 and 5 the subtype decides: subtype 13 gives 5, subtype 20
                        // gives 9 on API 29 and later but 0 before, and an unlisted subtype gives
                        // 6. Any unlisted type gives 8.
                        when (networkInfo.type) {
                            0, 4, 5 -> {
                                @Suppress("DEPRECATION")
                                when (networkInfo.subtype) {
                                    1, 2 -> type = 3
                                    3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> type = 4
                                    13 -> type = 5
                                    18 -> type = 2
                                    20 -> type = if (android.os.Build.VERSION.SDK_INT >= 29) 9 else 0
                                    else -> type = 6
                                }
                            }
                            1 -> type = 2
                            6 -> type = 5
                            9 -> type = 7
                            else -> type = 8
                        }
                        type
                    }
                }
                // On API 31 and later, a state of 5 is not reported here directly: a telephony
                // callback is registered and then unregistered, and notifyType(5) runs only if
                // that throws a RuntimeException. Every other state is reported as computed.
                if (android.os.Build.VERSION.SDK_INT >= 31 && networkState == 5) {
                    try {
                        val telephonyManager = context.getSystemService("phone") as TelephonyManager
                        val callback = ConnectivityTelephonyCallback(monitor)
                        telephonyManager.registerTelephonyCallback(monitor.getExecutor(), callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    }
                    catch (e: RuntimeException) {
                        monitor.notifyType(5)
                    }
                } else {
                    monitor.notifyType(networkState)
                }
            }
            2 -> {
                (obj1 as ParserHost).onParserState(obj2 as ParserState)
            }
            3 -> {
                val pageInfo = obj2 as PageInfo
                val host = obj1 as ReadiumEpubReaderActivity
                try {
                    // A failure while reading the chapter skips only the title update, and the
                    // locator update below still runs.
                    val chapterTitle = pageInfo.getCurrentChapter()
                    host.runOnUiThread(ReaderActionRunnable(host, chapterTitle, 1))
                }
                catch (e: Exception) {
                }
                val navigatorFragment = host.getNavigatorFragment()
                // A missing navigator fragment yields a null locator, and the locator is forwarded
                // only when both it and the reader host are present.
                val currentLocator = navigatorFragment?.currentLocator?.value
                currentLocator.toString()
                if (currentLocator != null && host.getReaderHost() != null) {
                    host.getReaderHost()?.updatePageInfo(currentLocator)
                }
            }
            4 -> {
                (obj1 as Logger).applyTypeface(obj2 as Typeface)
            }
            5 -> {
                (obj1 as FtpServer).handleClient(obj2 as Socket)
            }
            6 -> {
                val socket = obj2 as Socket
                val server = obj1 as WifiTransferServer
                val listener = server.getListener()
                try {
                    try {
                        CodecFactory.logHttpClientConnected(socket.inetAddress?.hostAddress ?: "unknown")
                        // Reads throw after 120 seconds without data; during request parsing that
                        // becomes the 400 reply, and later it reaches the disconnect log below.
                        socket.soTimeout = 120000
                        val inputStream = socket.getInputStream()
                        val outputStream = socket.getOutputStream()
                        val request = try {
                            WifiTransferServer.parseRequest(inputStream)
                        }
                        catch (e: Exception) {
                            // Even after the 400 reply, the return still passes through the
                            // finally block, so the socket is closed.
                            WifiTransferServer.writeTextResponse(outputStream, 400, "Bad Request", "Invalid HTTP request")
                            return
                        }
                        val method = request.method
                        val path = request.path
                        // Any GET whose path starts with "/" gets the index page whatever follows,
                        // and OPTIONS gets an empty response for any path; requests matching no
                        // branch get 404.
                        if (method == "GET" && path.startsWith("/")) {
                            server.writeIndexPage(outputStream)
                        } else if (method == "PUT" && path.startsWith("/upload")) {
                            server.handleUpload(path, request.headers, inputStream, outputStream)
                        } else if (method == "POST" && path.startsWith("/progress")) {
                            server.reportProgress(path, outputStream)
                        } else if (method == "OPTIONS") {
                            WifiTransferServer.writeNoContentResponse(outputStream)
                        } else {
                            WifiTransferServer.writeTextResponse(outputStream, 404, "Not Found", "Unsupported path")
                        }
                    }
                    catch (e: Exception) {
                        CodecFactory.logHttpClientDisconnected(e)
                    }
                }
                finally {
                    // Exceptions from close are caught and dropped, so the outcome above is
                    // unchanged.
                    try {
                        socket.close()
                    }
                    catch (e: Exception) {
                    }
                }
            }
            7 -> {
                val fragmentManager = obj1 as B
                val fragment = obj2 as A
                fragmentManager.b.remove(fragment)
                fragmentManager.c.remove(fragment)
            }
            8 -> {
                val state = obj1 as VideoSurfaceState
                val oldSurfaceTexture = state.surfaceTexture
                val oldSurface = state.surface
                val newSurfaceTexture = obj2 as SurfaceTexture
                // The new texture and surface are stored before listeners are told, and the old
                // pair is released only after every listener has received the new surface; an old
                // value that is null is not released.
                val newSurface = Surface(newSurfaceTexture)
                state.surfaceTexture = newSurfaceTexture
                state.surface = newSurface
                for (listenerInfo in state.listeners) {
                    listenerInfo.renderer.onSurfaceAvailable(newSurface)
                }
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
            9 -> {
                val command = obj1 as Runnable
                val executor = obj2 as SerialExecutor
                try {
                    // scheduleNext runs in finally, so the executor moves on to its next task even
                    // when command throws, and the exception still propagates.
                    command.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            10 -> {
                val task = obj1 as CompletableTask
                val result = obj2 as BitmapFuture
                // The future is cancelled with false only when the task's result is a
                // CancelableSource; otherwise nothing happens.
                if (task.result is CancelableSource) {
                    result.cancel(false)
                }
            }
            11 -> {
                val receiverHolder = obj1 as PlaybackController
                val player = receiverHolder.listener.renderer
                val playerInfo = obj2 as PlayerInfo
                // playerInfo is set on the renderer first, and then a SessionListener built from
                // the same info is posted to its queue under code 25.
                player.playerInfo = playerInfo
                val sessionListener = SessionListener(playerInfo)
                player.queue.post(25, sessionListener)
            }
            else -> {
                val receiverHolder = obj1 as PlaybackController
                val lock = obj2 as LockObject
                // Empty block only synchronizes with writers of the lock object
                synchronized(lock) {}
                // The event is built from the dispatcher's current mediaPeriodId and enqueued
                // under code 1020, with an ActionHandler that holds both the event and the lock.
                val eventQueue = receiverHolder.listener.renderer.eventQueue
                val event = eventQueue.createEvent(eventQueue.dispatcher.mediaPeriodId)
                eventQueue.enqueue(event, 1020, ActionHandler(event, lock))
            }
        }
    }
}
