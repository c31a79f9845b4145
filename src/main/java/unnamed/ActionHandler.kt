/*
 * Routes many unrelated callback interfaces through one object that holds a target and an integer
 * kind. Each callback casts the target to the type that kind implies and runs the matching branch.
 * The constructors fix kind: 17 for a PendingIntent, 1 for a LockObject, 2 for the three-argument
 * form, or any value the caller chooses. Because every branch does an unchecked cast, a caller
 * must pair each kind with the right target type, or the callback can throw ClassCastException
 * when it fires. Callbacks such as matches, convertTime, head and commitContent ignore kind
 * entirely.
 */
package unnamed

import android.app.PendingIntent
import android.content.ClipData
import android.content.Intent
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.os.RemoteException
import android.provider.Settings
import android.view.Surface
import android.view.View
import androidx.media3.session.MediaSessionService
import com.elremex.wemedev.MainActivity
import org.readium.navigator.media.tts.TtsPlayer
import org.readium.navigator.media.tts.session.TtsSessionAdapter
import org.readium.r2.lcp.MaterialRenewListener
import org.readium.r2.navigator.pager.R2EpubPageFragment

class ActionHandler : ValueConsumer, ConnectionListener, MatchChecker, TimeConverter,
  Invoker,
  TrackFactory, Acceptor, Consumer, PositionListener, CallbackListener, OnApplyWindowInsetsListener, ItemAppender {
  /**
   * Object that every callback casts according to kind; it is set once by a constructor and never
   * reassigned.
   */
  val target: Any
  /**
   * Selects the branch in onResult, invoke, accept and onConnectionRequest; any value not listed
   * in a when goes to that when's else branch.
   */
  val kind: Int

  constructor(i: Int, e: PendingIntent) {
    this.kind = 17
    target = e
  }

  /**
   * Only e and the fixed kind 1 are kept; source is not stored.
   */
  constructor(source: MetricsSource, e: LockObject) {
    this.kind = 1
    target = e
  }

  /**
   * Only e and the fixed kind 2 are kept; source and l are not stored.
   */
  constructor(source: MetricsSource, e: Any, l: Long) {
    this.kind = 2
    target = e
  }

  /**
   * General form, where the caller picks the kind, so it must match the target type that the
   * firing callback expects.
   */
  constructor(e: Any, i: Int) {
    this.kind = i
    target = e
  }

  /**
   * Kind 13 treats the result as a permission map and the target as the activity; every other kind
   * hands the target and result to MaterialRenewListener.a.
   */
  override fun onResult(o: Any?) {
    val e = this.target
    when (this.kind) {
      13 -> {
        val permissionsResult = o as MutableMap<String?, Boolean>
        val resumedOnce = MainActivity.resumedOnce
        // Settings open only when at least one requested permission was denied; an empty map or an
        // all-granted map does nothing.
        if (permissionsResult.isNotEmpty() && permissionsResult.values.any { !it }) {
          val activity = e as MainActivity
          // Open "All files access" settings page
          try {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            // A package URI points the screen at this app's own entry.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
          } catch (_: Exception) {
            try {
              // This fallback carries no data, so it opens the general list rather than this app's
              // page.
              val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
              activity.startActivity(intent)
            } catch (_: Exception) {
              try {
                // Last resort: the app's details page, again addressed by package URI.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
              } catch (_: Exception) {
              }
            }
          }
        }
      }

      else -> {
        MaterialRenewListener.a(e as MaterialRenewListener, o as ActivityResult)
      }
    }
  }

  /**
   * Kinds 1 and 2 expect a MetricsReporter argument, and kinds 7, 8 and 9 expect a
   * PlayerController. Every other kind forwards the target as a TTS playback to
   * TtsSessionAdapter.a.
   */
  override fun invoke(o: Any?) {
    val player = this.target
    when (this.kind) {
      1 -> {
        val metrics = o as MetricsReporter
        val lock = player as LockObject
        // Accumulates into the reporter's running totals; for example, count 3 with delta 2
        // becomes 5.
        metrics.count += lock.delta
        metrics.total += lock.amount
      }

      2 -> {
        val metrics = o as MetricsReporter
        return
      }

      7 -> {
        val controller = o as PlayerController
        val event = player as TrackEvent
        controller.onTrackEvent(event)
      }

      8 -> {
        val controller = o as PlayerController
        val holder = player as SessionHolder
        // Reads the session's controls at call time, not when this handler was built.
        controller.onControlsChanged(holder.session.controls)
      }

      9 -> {
        val controller = o as PlayerController
        val event = player as ErrorEvent
        controller.onError(event)
      }

      else -> {
        TtsSessionAdapter.a(player as TtsPlayer.Playback, o as PlayerController)
      }
    }
  }

  /**
   * Kind 19 sets the target surface on the callback args, where a null target passes null. Kind 26
   * appends to a timeline, and every other kind adds the event to an EventSink target.
   */
  override fun accept(o: Any?) {
    val e = this.target
    when (this.kind) {
      19 -> {
        val session = o as CallbackArgs
        session.setVideoSurface(e as Surface?)
      }

      26 -> {
        val entry = o as PlaybackEvent
        val timeline = e as Timeline
        // The entry is keyed by its start time, and its value combines the event content with its
        // duration.
        val element = TimelineEntry(entry.startTimeUs, TimeUtils.combine(entry.content, entry.durationUs))
        timeline.entries.add(element)
        // The entry is always added, but it is activated only when startLimitUs holds the sentinel
        // compared here or the entry starts at or after the limit. For example, with a limit of
        // 5000, a start of 5000 activates and a start of 4999 does not.
        if (timeline.startLimitUs == -9223372036854775807L || entry.startTimeUs >= timeline.startLimitUs) {
          timeline.activate(element)
        }
      }

      else -> {
        val event = o as PlaybackEvent
        (e as EventSink).add(event)
      }
    }
  }

  /**
   * Kind 16 may move the state's position forward, and kind 17 updates the session activity. Any
   * other kind applies a full ConnectionPacket to the request.
   */
  override fun onConnectionRequest(request: ConnectionRequest) {
    when (this.kind) {
      16 -> {
        // Only a ready request with nothing pending is considered.
        if (request.isReady() && request.pending.isEmpty()) {
          val position = request.state.position
          val currentTime = position.timestamp
          val e = this.target as PositionSnapshot
          // The position is replaced only when the snapshot is later and refers to the same item.
          // For example, a current position of 1000 and a snapshot of 4000 yields 4000, while a
          // snapshot of 500 is ignored.
          if (currentTime < e.timestamp && PositionUtils.isSameItem(e, position)) {
            request.state = request.state.withPosition(e)
          }
        }
      }

      17 -> {
        if (request.isReady()) {
          val current = request.sessionActivity
          val e = this.target as PendingIntent?
          if (current != e) {
            request.sessionActivity = e
            val ref = request.ref
            Logger.checkState(Looper.myLooper() == ref.applicationHandler.looper)
          }
        }
      }

      else -> {
        val e = this.target as ConnectionPacket
        val ref = request.ref
        // A null binder marks the first result; a second delivery takes the else branch, which
        // logs an error and releases the ref.
        if (request.sessionBinder == null) {
          request.sessionBinder = e.sessionBinder
          request.sessionActivity = e.sessionActivity
          request.sessionCommands = e.sessionCommands
          request.sessionPlayerCommands = e.sessionPlayerCommands
          request.playerCommands = e.playerCommands
          // This must follow the two assignments above, because it derives the available commands
          // from both sets.
          request.availableCommands = ConnectionRequest.intersectCommands(request.sessionPlayerCommands, request.playerCommands)
          request.primaryButtons = e.primaryButtons
          request.secondaryButtons = e.secondaryButtons
          // Resolved buttons need availableCommands, and displayed buttons need resolvedButtons,
          // so these steps must stay in this order.
          request.resolvedButtons = ConnectionRequest.resolveButtons(
            request.secondaryButtons,
            request.primaryButtons,
            request.sessionCommands,
            request.availableCommands,
            e.sessionExtras,
          )
          request.displayedButtons = ConnectionRequest.filterButtons(
            request.resolvedButtons,
            request.primaryButtons,
            e.sessionExtras,
            request.sessionCommands,
            request.availableCommands,
          )
          val buttonsByAction = ButtonMapBuilder(4)
          for (i in e.buttons.indices) {
            val button = e.buttons.get(i) as ActionButton
            val command = button.command
            // Only custom commands (code 0) are keyed by their action
            if (command != null && command.code == 0) {
              buttonsByAction.put(command.customAction, button)
            }
          }
          buttonsByAction.build()
          request.state = e.playerState

          // Use the token from the packet if provided,
          // otherwise fall back to the one of the session token.
          val token = request.token
          val resolvedPlatformToken = e.platformToken
          val wrapperPlatformToken: MediaSession.Token? =
            resolvedPlatformToken ?: token.impl.platformToken
          // With no platform token from either source, no MediaController is created.
          if (wrapperPlatformToken != null) {
            val service: MediaSessionService = request.service
            request.platformController = MediaController(
              service,
              wrapperPlatformToken,
            )
          }

          try {
            // If the remote side is already gone, linkToDeath throws RemoteException, and the ref
            // is released before being marked connected.
            e.sessionBinder.asBinder().linkToDeath(request.deathRecipient, 0)
          } catch (_: RemoteException) {
            ref.release()
            return
          }

          val uid = token.impl.uid
          val packageName = token.impl.packageName
          val libraryVersion = e.libraryVersion
          val interfaceVersion = e.interfaceVersion
          val sessionBinder = e.sessionBinder
          val tokenExtras = e.tokenExtras
          // The uid and package come from the original token, while versions, binder and extras
          // come from the packet, along with the platform token chosen above.
          request.connectedToken = SessionTokenInfo(
            uid,
            libraryVersion,
            interfaceVersion,
            packageName,
            sessionBinder,
            tokenExtras,
            wrapperPlatformToken,
          )
          request.sessionExtras = e.sessionExtras
          // This must run on the application handler's looper and only once, since a second call
          // fails the check that connected is false.
          Logger.checkState(Looper.myLooper() == ref.applicationHandler.looper)
          Logger.checkState(!ref.connected)
          ref.connected = true
          val pending = ref.pendingConnection
          pending.connected = true
          val controller = pending.controller
          // The pending connection completes only if a controller is already attached; otherwise
          // only its connected flag changes.
          if (controller != null) {
            pending.complete(controller)
          }
        } else {
          Logger.error("Cannot be notified about the connection result many times. Probably a bug or malicious app.")
          ref.release()
        }
      }
    }
  }

  /**
   * Returns 1 only when three conditions hold: the codec's MIME type equals the format's or its
   * alternative, isFormatSupported with false passes, and the codec is compatible. Every other
   * case returns 0.
   */
  override fun matches(o: Any?): Int {
    val codecInfo = o as CodecInfo
    val formatSupport = this.target as Options
    if (codecInfo.mimeType != formatSupport.mimeType && codecInfo.mimeType != TrackUtils.alternativeMimeType(formatSupport)) {
      return 0
    } else if (codecInfo.isFormatSupported(formatSupport, false)) {
      return if (codecInfo.isCompatible(formatSupport)) 1 else 0
    } else {
      return 0
    }
  }

  /**
   * Only the player reaches the target consumer; the controller is dropped.
   */
  override fun onCallback(player: CallbackArgs, controller: ControllerInfo) {
    val e = this.target as Consumer
    e.accept(player)
  }

  override fun onPosition(timeUs: Long, data: Position) {
    val holder = this.target as ViewModelProviderImpl
    CaptionUtil.consume(timeUs, data, holder.outputs as Array<SampleOutput?>)
  }

  /**
   * Treats l as microseconds and returns a sample index, l * sampleRate / 1000000 clamped to 0
   * through sampleCount - 1. For example, 500000 at a rate of 44100 gives 22050, and a negative l
   * gives 0.
   */
  override fun convertTime(l: Long): Long {
    val builder = this.target as MediaFormatInfo
    return MathUtils.clamp((l * builder.sampleRate) / 1000000L, 0L, builder.sampleCount - 1L)
  }

  /**
   * Adds one TrackCandidate per track, each with its own support value. supports needs at least
   * group.length entries, or indexing throws.
   */
  override fun createTracks(i: Int, group: TrackGroupData, supports: IntArray): ControllerState {
    val builder = ItemList.builder()
    for (index in 0..<group.length) {
      val support = supports[index]
      val e = this.target as QueueInfo
      builder.add(TrackCandidate(i, group, index, e, support))
    }
    return builder.build()
  }

  override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    val e = this.target as R2EpubPageFragment
    return R2EpubPageFragment.g(e, view, insets)
  }

  /**
   * On a live session, this runs the target callback with the session's player, then sends a
   * result built with 0 for request i. A released session skips both, and DONE is returned either
   * way.
   */
  override fun handleSession(session: SessionImpl, controller: ControllerInfo, i: Int): Any? {
    if (!session.isReleased()) {
      val player = session.player
      val e = this.target as CallbackListener
      e.onCallback(player, controller)
      SessionResults.sendResult(controller, i, ResultInfo(0))
    }
    return VoidResult.DONE
  }

  /**
   * Appends the text of text, data and literal nodes in visit order; other nodes and depth are
   * ignored.
   */
  override fun head(node: Node, depth: Int) {
    val e = this.target as StringBuilder
    if (node is TextContent) {
      e.append(node.text())
    } else if (node is DataContent) {
      e.append(node.text())
    } else if (node is LiteralContent) {
      e.append(node.text())
    }
  }

  /**
   * Returns true only when performReceiveContent on the target field returns null, and returns
   * false early if the permission request throws.
   */
  fun commitContent(input: DatabaseOptions, i: Int, bundle: Bundle?): Boolean {
    var bundle = bundle
    var handled = false
    // The permission step runs only on API 25 or later and only when bit 0 of i is set.
    if (Build.VERSION.SDK_INT >= 25 && (i and 1) != 0) {
      try {
        (input.contentInfo as ContentHolder).requestPermission()
      } catch (_: Exception) {
        return handled
      }
      val inputContentInfo = (input.contentInfo as ContentHolder).unwrap() as Parcelable?
      if (bundle == null) {
        bundle = Bundle()
      } else {
        // Copies the caller's bundle so that adding the extra leaves the original unchanged.
        bundle = Bundle(bundle)
      }
      bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
    }
    val holder = input.contentInfo as ContentHolder
    val clipData = ClipData(
      holder.getDescription(),
      ClipData.Item(holder.getContentUri()),
    )
    // On API 31 or later the platform-backed builder is used; below that, the compat builder gets
    // clip and source through properties. Either way the source is 2.
    val builder = (if (Build.VERSION.SDK_INT >= 31) ContentBuilderApi31(clipData, 2) else ContentBuilderCompat().apply {
      clip = clipData
      source = 2
    }).apply {
      this.setLinkUri(holder.getLinkUri())
      this.setExtras(bundle)
    }
    if (ContentDispatcher.performReceiveContent(this.target as EditTextField, builder.build()) == null) {
      return true
    }

    return false
  }
}
