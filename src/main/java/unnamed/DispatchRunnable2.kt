/*
 * Runs one of eleven jobs picked by taskType, passing inputs through four untyped slots that each
 * branch casts back to the types it expects. The jobs include caching an extracted book cover,
 * gated request processing, releasing an audio track and a shared executor, building a legacy
 * media queue from item metadata and bitmaps, and completing a controller's connection to a
 * session. An argument in the wrong slot fails only in run, with a ClassCastException. The two
 * typed constructors fix taskType to 4 and 3.
 */
package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioTrack
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.widget.ImageView
import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.utils.EpubFile
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class DispatchRunnable2 : Runnable {
    /**
     * Picks the branch in run: 0 to 9 each have their own, and any other value, negative included,
     * falls to the last branch, which expects a SessionImpl in firstArg.
     */
    val taskType: Int
    /**
     * The four slots mean different things per taskType; run casts them, so a null in a slot cast
     * to a non-null type throws.
     */
    val firstArg: Any?
    val secondArg: Any?
    val thirdArg: Any?
    val fourthArg: Any?

    constructor(taskType: Int, firstArg: Any?, secondArg: Any?, thirdArg: Any?, fourthArg: Any?) {
        this.taskType = taskType
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.fourthArg = fourthArg
    }

    /**
     * Fixed to task 4; path goes to fourthArg, bundle to secondArg and ref to thirdArg, which are
     * the slots branch 4 reads.
     */
    constructor(controllers: ControllerRegistry, entry: MediaItemRef, path: String, bundle: Bundle, ref: MediaControllerRef) {
        this.taskType = 4
        this.firstArg = controllers
        this.fourthArg = path
        this.secondArg = bundle
        this.thirdArg = ref
    }

    /**
     * Fixed to task 3; the slots are filled out of parameter order, and branch 3 reads them back
     * in that same order to rebuild StartupAdImageRunnable.
     */
    constructor(activity: MainActivity, path: String, config: StartupAdConfig, imageView: ImageView) {
        this.taskType = 3
        this.firstArg = activity
        this.fourthArg = path
        this.thirdArg = config
        this.secondArg = imageView
    }

    override fun run() {
        when (taskType) {
            // Extracts the cover, writes it as a JPEG in the cache dir, saves and broadcasts its
            // path, then updates the image view.
            0 -> {
                val epub = firstArg as EpubFile
                val imageView = secondArg as ImageView
                val adapter = thirdArg as BookGridAdapter
                val path = fourthArg as String
                // The finally removes the book's path from the adapter's loading set on every
                // exit, including the early returns for a failed extraction, a thrown exception or
                // a null bitmap.
                try {
                    val result: CoverResult
                    try {
                        result = CoverExtractor.extractCover(epub.path)
                        if (!result.isSuccess) return
                    } catch (e: Exception) {
                        epub.name
                        return
                    }
                    val bitmap = result.bitmap ?: return

                    try {
                        val cacheDir = imageView.context.cacheDir
                        val coverDir = File(cacheDir, "epub_covers")
                        // Created on demand; if mkdirs fails, the FileOutputStream below throws
                        // FileNotFoundException and the catch at the end of this block absorbs it.
                        if (!coverDir.exists()) {
                            coverDir.mkdirs()
                        }
                        // Named by the hash of the book name, which can be negative: a name
                        // hashing to -42 gives -42.jpg. Names with equal hashes map to one file,
                        // and the later write overwrites it.
                        val coverFileName = epub.name.hashCode().toString() + ".jpg"
                        val coverFile = File(coverDir, coverFileName)
                        FileOutputStream(coverFile).use { outputStream ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                        }

                        val appContext = imageView.context.applicationContext
                        BookCoverStore.saveCoverPath(
                            appContext,
                            epub.name,
                            coverFile.absolutePath
                        )

                        // Broadcast the new cover location
                        val intent = Intent("com.elremex.wemedev.COVER_UPDATED")
                        intent.putExtra("book_name", epub.name)
                        intent.putExtra("cover_path", coverFile.absolutePath)
                        imageView.context.applicationContext.sendBroadcast(intent)

                        // View.post runs CaseRunnable on the view's UI thread, whatever thread
                        // this task runs on.
                        imageView.post(CaseRunnable(imageView, path, coverFile, 0))
                    } catch (ex: Exception) {
                        epub.name
                    }
                } finally {
                    adapter.coverLoadingPaths.remove(epub.path)
                }
            }
            // Under holder.lock, either processes the request or, if it was cancelled first, only
            // marks it done; the lock keeps the cancelled check and the processing from
            // interleaving with other code locked on it.
            1 -> {
                val holder = firstArg as ChannelHolder
                val cancelled = secondArg as AtomicBoolean
                val request = thirdArg as DeferredRequest
                val done = fourthArg as AtomicBoolean
                synchronized(holder.lock) {
                    if (!cancelled.get()) {
                        holder.process(request)
                    } else {
                        done.set(true)
                    }
                }
            }
            // Flushes and releases the track, then, even if that throws, posts a follow-up to the
            // handler and drops one reference to the pool's shared executor.
            2 -> {
                val track = firstArg as AudioTrack
                val host = secondArg as DatabaseOptions?
                val handler = thirdArg as Handler
                val token = fourthArg as ReleaseToken
                try {
                    track.flush()
                    track.release()
                } finally {
                    // Posted only with a host and a live looper thread; a handler whose thread has
                    // ended would not run the follow-up.
                    if (host != null && handler.looper.thread.isAlive) {
                        handler.post(SwitchRunnable(7, host, token))
                    }
                    synchronized(AudioTrackPool.lock) {
                        // The caller that brings refCount to zero shuts the executor down and
                        // nulls the field: with refCount 1 this decrement gives 0 and shutdown
                        // runs; with 2 it gives 1 and the executor keeps running.
                        if (--AudioTrackPool.refCount == 0) {
                            AudioTrackPool.executor.shutdown()
                            AudioTrackPool.executor = null
                        }
                    }
                }
            }
            // Rebuilds the typed runnable from the slots the four-argument constructor filled and
            // runs it on this thread.
            3 -> StartupAdImageRunnable(firstArg as MainActivity, fourthArg as String, thirdArg as StartupAdConfig, secondArg as ImageView).run()
            // Wraps the controller call in a CaseRunnable and hands it to the registry's executor,
            // so it runs there, not here.
            4 -> {
                val registry = firstArg as ControllerRegistry
                registry.provider.javaClass
                val controllerRef = thirdArg as MediaControllerRef
                val path = fourthArg as String
                val bundle = secondArg as Bundle
                val task = CaseRunnable(registry, controllerRef, path, bundle)
                registry.executor.execute(task)
            }
            5 -> {
                val future = secondArg as PendingFuture
                val listener = thirdArg as PlayerListener
                val item = fourthArg as MediaItemRef
                val registry = firstArg as ControllerRegistry
                try {
                    // A zero timeout never blocks: if the future is not done yet, TimeoutException
                    // is thrown and the item is released below.
                    val controller = future.get(0L, TimeUnit.MILLISECONDS) as MediaControllerRef
                    val current = registry.findController(item)
                    // If the item's controller already has a non-empty timeline, the listener's
                    // item is dispatched once before the listener is added.
                    if (current != null && !current.currentTimeline.isEmpty()) {
                        val target = listener.item
                        listener.owner.dispatchItem(target, false)
                    }
                    controller.addListener(listener)
                } catch (e: CancellationException) {
                    // Every failure to get the controller releases the item from the service, and
                    // no listener is added.
                    registry.service.release(item)
                } catch (e: ExecutionException) {
                    registry.service.release(item)
                } catch (e: InterruptedException) {
                    registry.service.release(item)
                } catch (e: TimeoutException) {
                    registry.service.release(item)
                }
            }
            // Runs once per finished item load; only the call whose atomic increment equals the
            // size of the thirdArg list builds the queue, e.g. with three items the third call
            // does.
            6 -> {
                val loader = firstArg as BitmapLoader
                val counter = secondArg as AtomicInteger
                val infos = fourthArg as ArrayList<*>
                val futures = thirdArg as ArrayList<*>
                val completed = counter.incrementAndGet()
                if (completed == futures.size) {
                    val list = ArrayList<Any?>()
                    var index = 0
                    while (index < infos.size) {
                        // A null entry or a cancelled or failed future leaves the bitmap null; the
                        // error is logged and the item is still queued without it.
                        val future = infos[index] as CompletableTask?
                        var bitmap: Bitmap? = null
                        if (future != null) {
                            try {
                                bitmap = FutureUtils.getDone(future) as Bitmap?
                            } catch (e: CancellationException) {
                                synchronized(Logger.lock) {
                                    Logger.error("Failed to get bitmap", e)
                                }
                            } catch (e: ExecutionException) {
                                synchronized(Logger.lock) {
                                    Logger.error("Failed to get bitmap", e)
                                }
                            }
                        }
                        val info = futures[index] as MediaItemInfo
                        // An empty media id is passed on as null.
                        val title = if (info.mediaId == "") null else info.mediaId
                        val metadata = info.metadata
                        // Copied before keys are added so the metadata's own extras bundle is left
                        // unchanged.
                        var extras = metadata.extras
                        if (extras != null) {
                            extras = Bundle(extras)
                        }
                        val folderType = metadata.folderType
                        // A folder type of -1 counts as no folder.
                        val hasFolder = folderType != null && folderType.toInt() != -1
                        val mediaType = metadata.mediaType
                        if (hasFolder || mediaType != null) {
                            if (extras == null) extras = Bundle()
                            if (hasFolder) {
                                extras.putLong("android.media.extra.BT_FOLDER_TYPE", BundleUtils.toFolderType(folderType!!))
                            }
                            if (mediaType != null) {
                                extras.putLong("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT", mediaType.toLong())
                            }
                        }
                        val customActions = metadata.supportedCommands
                        if (!customActions.isEmpty()) {
                            if (extras == null) extras = Bundle()
                            // Copied into an ArrayList because putStringArrayList requires that
                            // type.
                            val newList = ArrayList(customActions)
                            extras.putStringArrayList("androidx.media.utils.extras.CUSTOM_BROWSER_ACTION_ID_LIST", newList)
                        }
                        val titleText = metadata.title
                        var displayTitle = metadata.displayTitle
                        val subtitle: CharSequence?
                        val description: CharSequence?
                        if (displayTitle == null) {
                            // Fill up to three lines from the first non-empty metadata values
                            val sequences = arrayOfNulls<CharSequence>(3)
                            // count is the number of filled lines and k the next key; the loop
                            // ends after three lines or the last key. E.g. if only artist and
                            // title are non-empty, they fill display title and subtitle in
                            // key-list order and description stays null.
                            var count = 0
                            var k = 0
                            while (count < 3) {
                                val keys = MetadataKeys.descriptionKeys
                                if (k >= keys.size) break
                                val key = keys[k]
                                k++
                                var value: CharSequence? = null
                                when (key) {
                                    "android.media.metadata.ALBUM" -> value = metadata.albumTitle
                                    "android.media.metadata.WRITER" -> value = metadata.writer
                                    "android.media.metadata.COMPOSER" -> value = metadata.composer
                                    "android.media.metadata.ALBUM_ARTIST" -> value = metadata.albumArtist
                                    "android.media.metadata.ARTIST" -> value = metadata.artist
                                    "android.media.metadata.TITLE" -> value = titleText
                                }
                                if (!TextUtils.isEmpty(value)) {
                                    sequences[count] = value
                                    count++
                                }
                            }
                            displayTitle = sequences[0]
                            subtitle = sequences[1]
                            description = sequences[2]
                        } else {
                            // With an explicit display title, the plain title is kept in extras
                            // under its own key, because the description shows the display title
                            // instead.
                            if (extras == null) extras = Bundle()
                            extras.putCharSequence("androidx.media3.mediadescriptioncompat.title", titleText)
                            subtitle = metadata.subtitle
                            description = metadata.description
                        }
                        val iconUri = info.requestMetadata.mediaUri
                        val artUri = metadata.artworkUri
                        val item = MediaDescription2(title, displayTitle, subtitle, description, bitmap, artUri, extras, iconUri)
                        val id = BundleUtils.toQueueId(index)
                        val queueItem = QueueItem(null, item, id)
                        list.add(queueItem)
                        index++
                    }
                    // The finished list goes to the legacy session in one call once every item is
                    // built.
                    LegacySessionStub.setQueue((loader.stub as LegacySessionStub).sessionCompat, list)
                }
            }
            // Asks the session to accept the controller, stores the result in the shared
            // reference, then opens the initializer; the order means the reference is set before
            // open runs.
            7 -> {
                val provider = firstArg as ConnectionProvider
                val info = thirdArg as ControllerInfo
                val connection = info
                val result = provider.session.onConnect(connection)
                (secondArg as AtomicReference<Any?>).set(result)
                (fourthArg as Initializer).open()
                return
            }
            // Completes a controller's connection: registers it with its granted commands, builds
            // a ConnectionPacket from the session state and sends it through the callback. Any
            // path without a successful onConnected ends in onDisconnected from the finally.
            8 -> {
                val info = secondArg as ControllerInfo
                val session = thirdArg as SessionImpl
                val callback = fourthArg as ControllerCallback
                val stub = firstArg as MediaSessionService2
                val holderRef = stub.controllers
                var handled = 0
                try {
                    stub.pendingControllers.remove(info)
                    // A released session ends the attempt; handled is still 0, so the finally
                    // disconnects.
                    if (session.isReleased()) {
                        return
                    }
                    val holder = info.controllerCallback
                    val actual = holder as ClientHolder?
                    Logger.checkNotNull(actual)
                    val binder = actual!!.client.asBinder()
                    val connection = session.onConnect(info)
                    // A repeated request is only logged; add still runs afterwards.
                    if (holderRef.contains(info)) {
                        Logger.warn("Controller $info has sent connection request multiple times")
                    }
                    holderRef.add(binder, info, connection.sessionCommands, connection.playerCommands)
                    val controller = holderRef.getEntry(info)
                    // Not found after add: ignored here, and the finally disconnects.
                    if (controller == null) {
                        Logger.warn("Ignoring connection request from unknown controller info")
                        return
                    }
                    val sessionItem = session.player
                    val playerInfo = stub.filterPlayerInfo(sessionItem.playerInfo())
                    val compatToken = (session.legacyStub.sessionCompat.impl as SessionTokenHolder).token.platformToken as MediaSession.Token
                    val ownLayout = connection.customLayout
                    // The connection's own layout and button preferences win; session defaults
                    // fill in only where it gives none.
                    val layout = ownLayout ?: session.customLayout
                    val ownPreferences = connection.mediaButtonPreferences
                    val preferences = ownPreferences ?: session.mediaButtonPreferences
                    val activity = session.sessionActivity
                    val sessionCommands = connection.sessionCommands
                    val playerCommands = connection.playerCommands
                    val availableCommands = sessionItem.getAvailableCommands()
                    val tokenImpl = session.sessionToken.impl
                    val extras = Bundle(tokenImpl.extras)
                    val bundle = session.sessionExtras
                    val packet = ConnectionPacket(
                        1006000300,
                        4,
                        stub,
                        null,
                        layout,
                        preferences,
                        activity,
                        sessionCommands,
                        playerCommands,
                        availableCommands,
                        extras,
                        bundle,
                        playerInfo,
                        compatToken
                    )
                    // Rechecked just before sending: a released session sends nothing, and the
                    // finally disconnects.
                    if (session.isReleased()) {
                        return
                    }
                    try {
                        val sequence = controller.nextSequenceNumber()
                        val bundle2: Bundle
                        // Legacy callbacks get the packet wrapped in a binder under BINDER_KEY;
                        // all others get it serialized to a bundle for the controller's version.
                        if (callback is LegacyControllerCallback) {
                            bundle2 = Bundle()
                            val binderWrapper = BinderWrapper(packet)
                            bundle2.putBinder(ConnectionPacket.BINDER_KEY, binderWrapper)
                        } else {
                            bundle2 = packet.toBundle(info.controllerVersion)
                        }
                        callback.onConnected(sequence, bundle2)
                        // Set only after onConnected returns; a RemoteException leaves it 0, so
                        // the finally calls onDisconnected.
                        handled = 1
                    } catch (e: RemoteException) {
                    }
                    if (handled != 0 && (!session.notificationControllerConnected || !SessionImpl.isSystemUiController(info))) {
                        session.callback.javaClass
                    }
                } finally {
                    if (handled == 0) {
                        try {
                            callback.onDisconnected()
                        } catch (e: RemoteException) {
                        }
                    }
                }
            }
            // A released session completes the result with null without calling the consumer;
            // otherwise the consumer runs and the result completes with null, or with the thrown
            // error, so every path completes it.
            9 -> {
                val consumer = thirdArg as Acceptor
                val item = fourthArg as CompletableTask
                val closed = (firstArg as SessionImpl).isReleased()
                val completable = secondArg as CompletableResult
                if (closed) {
                    completable.set(null)
                } else {
                    try {
                        consumer.accept(item)
                        completable.set(null)
                    } catch (e: Throwable) {
                        completable.setException(e)
                    }
                }
            }
            else -> {
                // Reached by any taskType outside 0 to 9: when the session is not released, the
                // handler runs with its player, the controller info and the id list.
                val session = firstArg as SessionImpl
                if (!session.isReleased()) {
                    val t = session.player
                    val handler = secondArg as ConnectionHandler
                    val info = thirdArg as ControllerInfo
                    val ids = fourthArg as List<*>
                    handler.handle(t, info, ids)
                }
            }
        }
    }
}
