/*
 * Runs one of many unrelated small tasks, chosen by kind, and casts target and argument to
 * whatever types that branch expects. The branches cover a serial executor hand-off, audio manager
 * setup, renderer and analytics updates for a player, the library grid's book list, date-format
 * error text, fragment view handling, media session and controller housekeeping, and playback
 * metrics reporting. Any kind not listed ends in an Acceptor call. Each instance must be built
 * with objects that match its kind; a mismatch fails with ClassCastException only when run()
 * executes. The secondary constructor always gives kind 21, which just runs the Runnable passed
 * in.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.R
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.android.HandlerContext

/**
 * target is the object acted on and argument is the extra value; a branch may leave either one
 * unused, as kind 21 does with target.
 */
class SwitchRunnable(val kind: Int, val target: Any, val argument: Any?) : Runnable {
    /**
     * The controller is dropped; only the session and the Runnable are kept, under kind 21.
     */
    constructor(target: SessionImpl, controller: ControllerInfo, argument: Runnable) : this(21, target, argument)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (this.kind) {
            0 -> {
                val runnable = this.argument as Runnable
                val serialExecutor = this.target as SerialExecutor
                // scheduleNext runs in finally, so the executor moves on to its next task even
                // when this one throws.
                try {
                    runnable.run()
                } finally {
                    serialExecutor.scheduleNext()
                }
            }

            1 -> {
                val context = this.target as Context
                // The audio service is looked up by its string name, and the result, which may be
                // null, goes into a static field of CoverExtractor before the callback is told it
                // is ready.
                CoverExtractor.audioManager = context.getSystemService("audio") as AudioManager?
                val connectionCallback = this.argument as ConnectionCallback
                connectionCallback.onAudioManagerReady()
            }

            2 -> {
                val playbackController = this.target as PlaybackController
                val obj = this.argument as LockObject
                // Acquiring the lock makes the counters' latest values visible before they are reported.
                synchronized(obj) {}
                // The event time is built from the queue tracker's reading media period.
                val analyticsCollector = playbackController.listener.player.analyticsCollector
                analyticsCollector.sendEvent(analyticsCollector.generateEventTime(analyticsCollector.queueTracker.readingMediaPeriod as MediaPeriodId), 1013, IntEventFactory(11))
            }

            3 -> {
                val paramHolder = this.target as ParamHolder
                // The new value is always stored, but renderers and listeners are told only when
                // it differs from the previous one, so sending the same size twice does nothing
                // the second time.
                val previousSurfaceSize = paramHolder.value
                paramHolder.value = this.argument
                if (previousSurfaceSize != this.argument) {
                    val player = (paramHolder.listener as ExoPlayerHolder).player
                    // argument must be an Int here; the != above compares by equals, so 5 followed
                    // by 5 counts as no change.
                    val size: Int = this.argument as Int
                    player.verifyApplicationThread()
                    player.sendRendererMessage(1, 10, size)
                    player.sendRendererMessage(2, 10, size)
                    player.listeners.sendEvent(21, IntValueEvent(size, 2))
                }
            }

            4 -> {
                val activity = this.target as BookLibraryActivity
                val books = this.argument as List<EpubFile>
                // The empty state is shown whenever the new list is empty.
                if (books.isEmpty()) {
                    activity.showEmptyState()
                } else {
                    // A non-empty list hides the no-books view, shows the grid and gives the list
                    // to the adapter.
                    activity.llNoBooks.visibility = View.GONE
                    activity.rvBooks.visibility = View.VISIBLE
                    activity.bookGridAdapter.submitBooks(books)
                    activity.bookGridAdapter.itemCount
                }
            }

            5 -> {
                val componentActivity = this.target as ComponentActivity
                componentActivity.c.a(BackCallbackAdapter(this.argument as BackPressDispatcher, componentActivity))
            }

            6 -> {
                val delegate = this.target as DateInputDelegate
                val textInputLayout = delegate.textInputLayout
                val context = textInputLayout.context
                val invalidFormat = context.getString(R.string.mtrl_picker_invalid_format)
                // Spaces in the pattern and in the example are turned into non-breaking spaces, so
                // neither one wraps across lines.
                val useLine = String.format(
                    context.getString(R.string.mtrl_picker_invalid_format_use),
                    (this.argument as String).replace(' ', '\u00a0')
                )
                val exampleTemplate = context.getString(R.string.mtrl_picker_invalid_format_example)
                val date = Date(CalendarUtils.getTodayCalendar().timeInMillis)
                val example = delegate.dateFormat.format(date).replace(' ', '\u00a0')
                // The error text has three lines: the invalid-format message, the expected
                // pattern, and today's date formatted with the same dateFormat as an example.
                textInputLayout.setError(invalidFormat + "\n" + useLine + "\n" + String.format(exampleTemplate, example))
                delegate.textField.getError()
                // The error listener is told only after the error text has been set on the layout.
                delegate.errorListener.notifyError()
            }

            7 -> {
                val wrapper = this.target as HostWrapper
                val token: ReleaseToken = this.argument as ReleaseToken
                val controller = (wrapper.owner as ServiceSession).playbackController
                val handler = controller.handler
                // When the controller has no handler, the release task is not posted at all.
                handler?.post(PostTask(controller, token, 9))
            }

            8 -> {
                val subscriberBinding = this.target as SubscriberBinding
                val manager = subscriberBinding.manager
                // A session is acquired only while the manager has prepare calls outstanding and
                // this binding is not released; the binding is then kept in preacquiredReferences.
                if (manager.prepareCallsCount != 0 && !subscriberBinding.isReleased) {
                    val looper = manager.playbackLooper
                    subscriberBinding.session = manager.acquireSession(looper, subscriberBinding.eventDispatcher, this.argument as MediaFormatInfo, false)
                    manager.preacquiredReferences.add(subscriberBinding)
                }
            }

            9 -> {
                (this.target as androidx.fragment.app.h).a(this.argument as androidx.fragment.app.A)
            }

            10 -> {
                val controller = this.target as androidx.fragment.app.g
                val container = this.argument as ViewGroup
                // Records whose operation has no view are skipped; the others pass their view
                // together with the container.
                for (record in controller.c as ArrayList<TransitionRecord>) {
                    val operation: androidx.fragment.app.A = record.operation
                    val view: View? = operation.c.getView()
                    if (view != null) {
                        operation.a.a(view, container)
                    }
                }
            }

            11 -> {
                ((this.target as DatabaseFactory).holder as HelperHolder).helper
            }

            12 -> {
                val session: ReaderSession = this.target as ReaderSession
                val pendingUpdate: PendingUpdate = this.argument as PendingUpdate
                // This update's acks are subtracted first, and the playback info is applied only
                // when the count reaches zero; earlier updates only add to the discontinuity
                // state.
                session.pendingOperationAcks -= pendingUpdate.operationAcks
                val size = session.pendingOperationAcks
                var positionUpdateAckAsync = false

                // A discontinuity from any update is remembered until the final update applies it,
                // and the reason kept is from the latest update that had one.
                if (pendingUpdate.hasPositionDiscontinuity) {
                    session.pendingDiscontinuityReason = pendingUpdate.discontinuityReason
                    session.pendingDiscontinuity = true
                }
                if (size == 0) {
                    val mediaPeriodManager = pendingUpdate.playbackInfo as DoubleArrayImpl
                    val timeline = mediaPeriodManager.timeline
                    // Going from a non-empty timeline to an empty one resets the masking window
                    // index to -1 and the position to 0.
                    if (!session.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        session.maskingWindowIndex = -1
                        session.maskingWindowPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val list = (timeline as TimelineArray).timelines.asList()
                        // The new timeline must hold one child timeline per media source holder,
                        // and each holder takes the one at its own index; three holders take
                        // entries 0, 1 and 2.
                        Logger.checkState(list.size == session.mediaSourceHolders.size)
                        for (i in list.indices) {
                            (session.mediaSourceHolders[i] as PlaylistEntry).timeline = list.get(i) as MediaTimeline
                        }
                    }
                    var lastRealizedPeriodIndex: Long = -9223372036854775807L
                    if (session.pendingDiscontinuity) {
                        // A pending discontinuity counts as a position update only if the period
                        // or the start position changed; the same period at the same position does
                        // not.
                        positionUpdateAckAsync = !(mediaPeriodManager.periodId == session.playbackInfo.periodId && mediaPeriodManager.discontinuityStartPositionUs == session.playbackInfo.positionUs)
                        if (positionUpdateAckAsync) {
                            // For a non-ad period in a non-empty timeline, the position is the
                            // offset into the period plus the period's position in its window:
                            // 2,000,000 us into a period that starts 500,000 us into its window
                            // gives 2,500,000. Otherwise the raw offset is used.
                            if (!(timeline.isEmpty() || mediaPeriodManager.periodId.isAd())) {
                                val mediaPeriodId = mediaPeriodManager.periodId
                                val timeDiffUs = mediaPeriodManager.discontinuityStartPositionUs

                                val period = session.period
                                timeline.getPeriodByUid(mediaPeriodId.periodUid, period)
                                lastRealizedPeriodIndex = timeDiffUs + period.positionInWindowUs
                            } else {
                                lastRealizedPeriodIndex = mediaPeriodManager.discontinuityStartPositionUs
                            }
                        }
                    } else {
                        positionUpdateAckAsync = false
                    }

                    // The flag is cleared before updatePlaybackInfo, so the next batch of updates
                    // starts with no discontinuity.
                    session.pendingDiscontinuity = false
                    val discontinuityPositionUs: Long = lastRealizedPeriodIndex
                    session.updatePlaybackInfo(mediaPeriodManager, 1, positionUpdateAckAsync, session.pendingDiscontinuityReason, discontinuityPositionUs, -1, false)
                }
            }

            13 -> {
                val deliveryMessage = this.argument as DeliveryMessage
                try {
                    // The message's monitor is entered first, so its fields, as written by the
                    // posting thread, are visible here.
                    synchronized(deliveryMessage) {}
                    try {
                        deliveryMessage.target.handleMessage(deliveryMessage.type, deliveryMessage.payload)
                    } finally {
                        // markAsProcessed runs in finally, so the message is marked done even when
                        // handleMessage throws.
                        deliveryMessage.markAsProcessed(true)
                    }
                } catch (exception: MessageException) {
                    // A MessageException is logged and then rethrown unchecked, so it still
                    // escapes run().
                    Logger.logError("Unexpected error delivering message on external thread.", exception)
                    throw RuntimeException(exception)
                }
            }

            14 -> {
                HandlerContext.A(this.target as CancellableContinuation<*>, this.argument as HandlerContext)
            }
            15 -> {
                val request = this.target as ConnectionRequest
                // A cancelled request is dropped without ever reaching the handler.
                if (!request.isCancelled) {
                    val handler: Any? = this.argument
                    (handler as ConnectionHandler).handle(request)
                }
            }
            // Kinds 16 to 20 each pass one media metrics event to the matching report method of
            // the platform playback session.
            16 -> {
                (this.target as MetricsReporter).playbackSession.reportTrackChangeEvent(this.argument as TrackChangeEvent)
            }
            17 -> {
                (this.target as MetricsReporter).playbackSession.reportNetworkEvent(this.argument as NetworkEvent)
            }
            18 -> {
                (this.target as MetricsReporter).playbackSession.reportPlaybackErrorEvent(this.argument as PlaybackErrorEvent)
            }

            19 -> {
                (this.target as MetricsReporter).playbackSession.reportPlaybackMetrics(this.argument as PlaybackMetrics)
            }

            20 -> {
                (this.target as MetricsReporter).playbackSession.reportPlaybackStateEvent(this.argument as PlaybackStateEvent)
            }

            21 -> {
                (this.argument as Runnable).run()
            }

            22 -> {
                val sessionImpl = this.target as SessionImpl
                val playerController = this.argument as PlayerController
                // The session's player is updated, with null as the first argument and this
                // controller as the second.
                sessionImpl.updatePlayer(null, playerController)
            }

            23 -> {
                // The result is computed on whatever thread runs this task, and then the task is
                // completed with it.
                val result = (this.target as SessionImpl).computeResult()
                (this.argument as CompletableTask).complete(result)
            }

            24 -> {
                val holder = this.target as FutureHolder
                var result: SessionResult
                // Failures while reading the value become results: cancellation gives code 1, and
                // an execution failure or interruption gives -1.
                try {
                    val value = holder.value as SessionResult?
                    Logger.checkNotNull(value, "SessionResult must not be null")
                    result = value!!
                } catch (e: CancellationException) {
                    Logger.logWarning("Custom command cancelled", e)
                    result = SessionResult(1)
                } catch (e2: ExecutionException) {
                    Logger.logWarning("Custom command failed", e2)
                    result = SessionResult(-1)
                } catch (e3: InterruptedException) {
                    Logger.logWarning("Custom command failed", e3)
                    result = SessionResult(-1)
                }
                (this.argument as ResultReceiver).send(result.resultCode, result.extras)
            }

            25 -> {
                val sessionImpl = this.target as SessionImpl
                var controller = sessionImpl.currentController()
                val intent = this.argument as Intent
                if (controller == null) {
                    // Without a current controller, one is built from the package of the intent's
                    // component, or from the MediaSessionService name when the intent has no
                    // component.
                    val packageName2 = if (intent.component != null) intent.component!!.packageName else "androidx.media3.session.MediaSessionService"
                    val sessionToken = SessionToken(packageName2, -1, -1)
                    controller = ControllerInfo(sessionToken, 1006000300, 7, false, null, Bundle.EMPTY)
                }
                // A media button intent that the session does not handle is only logged.
                if (!sessionImpl.handleMediaButtonIntent(controller, intent)) {
                    Logger.log("Ignored unrecognized media button intent.")
                }
            }

            26 -> {
                val sessionManager = this.target as MediaSessionManager
                val mediaItemRef = this.argument as MediaItemRef
                // The future is removed from the map first, so a later call for the same item
                // finds nothing; cancel(false) returns false once the future has already finished
                // or been cancelled, and then its controller is awaited and released.
                val futureRemove = sessionManager.controllerFutures.remove(mediaItemRef) as BitmapFuture?
                if (futureRemove != null && !futureRemove.cancel(false)) {
                    val controller: MediaControllerHandle
                    try {
                        controller = FutureUtils.awaitResult(futureRemove) as MediaControllerHandle
                    } catch (e: CancellationException) {
                        // Both failure paths still clear pendingController before returning, just
                        // as the normal path does at the end.
                        Logger.logWarning("MediaController future failed (so we couldn't release it)", e)
                        mediaItemRef.owner.pendingController = null
                        return
                    } catch (e4: ExecutionException) {
                        Logger.logWarning("MediaController future failed (so we couldn't release it)", e4)
                        mediaItemRef.owner.pendingController = null
                        return
                    }
                    controller.release()
                }
                mediaItemRef.owner.pendingController = null
            }

            27 -> {
                val messagePasser = this.target as SchedulerConfig
                val binder = (this.argument as ControllerCallback).asBinder()
                val controllers = messagePasser.connectedControllers
                // Controllers are looked up by the callback's binder; an unknown binder leaves the
                // connected list unchanged.
                val controller = controllers.getController(binder)
                if (controller != null) {
                    controllers.removeController(controller)
                }
            }

            28 -> {
                (this.target as SchedulerConfig).connectedControllers.clearController(this.argument as ControllerInfo)
            }
            else -> {
                // Any kind not listed above, negative ones included, passes argument to target's
                // accept.
                val acceptor2: Any = this.target
                (acceptor2 as Acceptor).accept(this.argument)
            }
        }
    }
}
