/*
 * Runs one of sixteen unrelated jobs, chosen by kind, on three untyped fields that each branch
 * casts to the types it expects. The jobs include loading a cover image with Glide, ending a
 * fragment view transition, starting the EmojiCompat font loader, sending a custom media-session
 * command, creating a media session once per key, pushing reader preferences to the Readium
 * navigator, and moving a future's result into another future. Callers must pair each kind with
 * fields of matching types. A mismatch throws ClassCastException when run() is called, and only
 * kinds 5, 14 and 15 catch exceptions of their own.
 */
package unnamed

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.media3.session.MediaSessionService

import com.bumptech.glide.Glide
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.teltavik.bailing.R

import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor

import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.preferences.Color
import org.readium.r2.navigator.preferences.Theme

/**
 * 按 kind 执行对应任务的 Runnable
 */
class CaseRunnable(private val target: Any?, private val argument: Any?, private val extra: Any?, private val kind: Int) : Runnable {

    /**
     * The manager argument is dropped, and session, command and args become target, argument and
     * extra for kind 6.
     */
    constructor(manager: NB?, session: zA?, command: String?, args: Bundle?) : this(session, command, args, 6)

    override fun run() {
        when (kind) {
            0 -> {
                val imageView = target as ImageView
                // The image is loaded only while the view's tag still equals argument, so a
                // recycled ImageView that now shows another item doesn't get this file. The
                // placeholder is also used when the load fails.
                if (imageView.tag == argument) {
                    val file = extra as File
                    Glide.with(imageView.context)
                        .load(file.absolutePath)
                        .placeholder(R.drawable.placeholder_cover)
                        .error(R.drawable.placeholder_cover)
                        .into(imageView)
                }
            }

            1 -> {
                val container = target as ViewGroup
                val view = argument as View
                val fragment = extra as androidx.fragment.app.c
                // The pending transition for the view is ended before extra is handed to c of its
                // c.a.
                container.endViewTransition(view)
                val animator = fragment.c.a
                animator.c(fragment)
            }

            2 -> {
                val transaction = extra as androidx.fragment.app.g
                val fragment1 = (target as androidx.fragment.app.A).c
                val fragment2 = (argument as androidx.fragment.app.A).c
                val isBack = transaction.o
                transaction.n
                val transitionImpl = jp.a
                // When o of the transaction is true, the callback is read from argument's c,
                // otherwise from target's c.
                if (isBack) {
                    fragment2.getEnterTransitionCallback()
                } else {
                    fragment1.getEnterTransitionCallback()
                }
                return
            }

            3 -> {
                target as pp
                val rect = extra as Rect
                pp.j(rect, argument as View)
                return
            }

            4 -> {
                val dispatcher = target as Lj
                val operation = dispatcher.a
                val weakLinkStatement = argument
                // Forwards a and b of the target together with extra's Exception to f of the
                // argument.
                val operation2 = extra as Exception
                (weakLinkStatement as Mj).f(
                    operation,
                    dispatcher.b,
                    operation2
                )
                return
            }

            5 -> {
                val loader = target as A4
                val txtConverter = argument as vq
                val builder = extra as ThreadPoolExecutor
                try {
                    // If Bv.j returns null, the RuntimeException thrown here is caught below, like
                    // any other failure in this block.
                    val provider = Bv.j(loader.e)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loaderState = provider.b as io

                    // The executor is stored in k while the lock object i is held, so other code
                    // that locks i sees it.
                    synchronized(loaderState.i) {
                        loaderState.k = builder
                    }
                    val fontLoader = provider.b as Ck
                    fontLoader.b(Fk(txtConverter, builder))
                } catch (e: Throwable) {
                    // On any failure, the error goes to the argument's A and the executor is shut
                    // down.
                    txtConverter.A(e)
                    builder.shutdown()
                }
            }
            6 -> {
                val session = target as zA
                val customCommand = argument as String

                session.d()
                val controller = session.h
                // When controller.l() is false, the fallback UP.b is searched instead of the
                // controller's s.
                val customLayout = (if (controller.l()) controller.s else UP.b).a.j_2()
                var matchedCommand: TP? = null

                // 查找与 customCommand 同名的自定义命令
                while (customLayout.hasNext()) {
                    val command = customLayout.next() as TP
                    // An entry matches only when its a is 0 and its b equals customCommand. The
                    // first match wins.
                    if (command.a == 0 && command.b == customCommand) {
                        matchedCommand = command
                        break
                    }
                }

                if (matchedCommand != null) {
                    session.d()
                    val availableCommands = if (controller.l()) controller.s else UP.b

                    // A command found in the layout is sent only if it is also in the available
                    // set.
                    if (availableCommands.a.contains(matchedCommand)) {
                        val sessionCommand = TP(customCommand, extra as Bundle?)

                        val bundle = Bundle.EMPTY
                        session.d()

                        val future: Mw
                        if (controller.l()) {
                            val request = ki(controller, sessionCommand, bundle, 2)
                            val allowedCommands = controller.s
                            val controllerInfo =
                                if (allowedCommands.a.contains(sessionCommand)) {
                                    controller.y
                                } else {
                                    lH.f0("Controller isn't allowed to call custom session command:${customCommand}")
                                    null
                                }

                            future = controller.d(controllerInfo, request, false)
                        } else {
                            // When l() is false, no request is built, and the future comes from
                            // D40.u applied to XP(-100).
                            future = D40.u(XP(-100))
                        }

                        val callback = b7(
                            customCommand,
                            6
                        )
                        val listener = Xi.INSTANCE

                        // Registers Sp(0, future, callback) on the future, with Xi.INSTANCE as the
                        // second argument.
                        future.a(Sp(0, future, callback), listener)
                    }
                }
            }

            7 -> {
                val source = target as SB
                val duration = argument as jt
                val owner = duration.h()
                val sStrategy = source.c
                val player = sStrategy.g
                val tracker = sStrategy.d
                // The list from h() replaces c on every run.
                tracker.c = nt.n(owner)

                // With an empty list, f and g keep the values from earlier runs.
                if (!owner.isEmpty()) {
                    tracker.f = owner[0] as gD
                    val periodId = extra as gD
                    tracker.g = periodId
                }

                // e is built only once. Later runs reuse it even when c or f has changed.
                if (tracker.e == null) {
                    tracker.e = z1.d(
                        player,
                        tracker.c as nt?,
                        tracker.f as gD?,
                        tracker.b as rV?
                    )
                }

                // s is called with the player's current timeline on every run.
                tracker.s(player.currentTimeline)
                return
            }

            8 -> {
                val sessionImpl = target as rC
                (argument as Runnable).run()
                val controllerInfo = extra as WB
                val sessionStub = sessionImpl.g
                val instance = sessionStub.o
                instance.k(controllerInfo)
                return
            }

            9 -> {
                val handler = target as xz
                val session = handler.c as rC
                val controllerInfo = argument as WB
                // When g accepts the controller, the key event goes to a with false. Otherwise G
                // is called for the controller's a.
                if (session.g(controllerInfo)) {
                    val keyEvent = extra as KeyEvent
                    session.a(keyEvent, false)
                } else {
                    val remoteUserInfo = controllerInfo.a
                    val sessionImpl2 = session.h
                    sessionImpl2.G(
                        1,
                        tC(sessionImpl2, 1),
                        remoteUserInfo,
                        true
                    )
                }
                // b is cleared in both cases.
                handler.b = null
            }

            10 -> {
                val mediaSessionService = target as MediaSessionService
                val mediaSessionManager = argument as NB
                val map = mediaSessionManager.m
                val mediaItemRef = extra as YB

                // A session is built only the first time a key is seen. Later runs with the same
                // key only reset v, at the end of this branch.
                val containsInstance = map.containsKey(mediaItemRef)
                val remoteUserInfo = mediaItemRef.a

                if (!containsInstance) {
                    val service = mediaSessionManager.c
                    val mediaItemRef2 = MB(service, mediaItemRef)

                    val bundle = Bundle()
                    // The connection hints carry this key set to true and are copied into a new
                    // Bundle.
                    bundle.putBoolean("androidx.media3.session.MediaNotificationManager", true)
                    val packageName = remoteUserInfo.j

                    if (Looper.myLooper() == null) {
                        Looper.getMainLooper()
                    }

                    val connectionHints = Bundle(bundle)
                    val mainLooper = Looper.getMainLooper()

                    // The same GA object is passed to zA, stored in the map and given the ready
                    // callback.
                    val future = GA(mainLooper)

                    val instance = zA(
                        service,
                        packageName,
                        connectionHints,
                        mediaItemRef2,
                        mainLooper,
                        future
                    )

                    // 在主线程 Handler 上提交初始化任务
                    val mainHandler = Handler(mainLooper)
                    // Setup posts yA(future, instance, 0) through a Handler on the main looper,
                    // while the map entry is stored right away. A second run with the same key
                    // therefore skips creation even before setup finishes.
                    R00.H(mainHandler, yA(future, instance, 0))
                    // 添加到 map
                    map[mediaItemRef] = future

                    // 添加就绪回调
                    future.a(
                        y7(5, mediaSessionManager, future, mediaItemRef2, mediaItemRef),
                        mediaSessionManager.k
                    )
                }

                // Runs whether or not a session was just created, and overwrites v each time.
                remoteUserInfo.v = IC(mediaSessionService)
            }

            11 -> {
                val sessionImpl = target as rC
                // Passes t and extra to D40.E only while h() is false.
                if (!sessionImpl.h()) {
                    val result = sessionImpl.t
                    val future = argument as TC
                    val state = extra as XB
                    D40.E(result, state)
                }
            }

            12 -> {
                val streamData = (target as sD).b
                val sStrategy = streamData.i as Lg
                val pair = argument as Pair<*, *>
                val eventData = extra as CB
                // The pair's first element is the Int index and the second is a gD or null. Kind
                // 13 forwards the same pair with an Exception to f instead of g.
                sStrategy.g(pair.first as Int, pair.second as gD?, eventData)
            }

            13 -> {
                val t = (target as sD).b
                val sStrategy = t.i as Lg
                val pair = argument as Pair<*, *>
                val e = extra as Exception
                sStrategy.f(pair.first as Int, pair.second as gD?, e)
            }

            14 -> {
                val activity = target as ReadiumEpubReaderActivity
                val color = argument as Color
                val theme = extra as Theme

                try {
                    // 应用新设置
                    val newPrefs = EpubPreferences(
                        backgroundColor = color,
                        fontFamily = ReadiumEpubReaderActivity.toFontFamily(activity.fontFamilyName),
                        fontSize = activity.fontSize / 16.0,
                        pageMargins = activity.pageMargins,
                        theme = theme
                    )
                    // 获取 Navigator Fragment 并应用设置
                    val navigator = activity.navigatorFragment
                    // Without a navigator fragment, nothing is applied.
                    if (navigator != null) {
                        navigator.submitPreferences(newPrefs)
                        newPrefs.toString()
                        val view = navigator.view
                        if (view != null) {
                            // The web views get the activity's themeName, not the theme passed
                            // into the preferences.
                            val theme = activity.themeName
                            ReadiumEpubReaderActivity.applyThemeToWebViews(view, theme)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception thrown while building or submitting the preferences is
                    // discarded.
                    Unit
                }
                return
            }
            15 -> {
                val source = target as Mw

                try {
                    // 1. 获取当前Future的结果
                    val value = D40.q(source) as Any?

                    try {
                        // 2. 应用转换函数
                        val e4 = extra as E4
                        val mw = argument as hQ
                        // An exception from apply is sent to m of the same hQ, separately from
                        // failures to read source.
                        val result = e4.apply(value)

                        // 3. 设置转换后的结果
                        mw.n(result)
                    } catch (th2: Throwable) {
                        // 4. 处理转换过程中的异常
                        val mw = argument as hQ
                        mw.m(th2)
                    }

                } catch (unused3: CancellationException) {
                    // 处理取消异常
                    argument as hQ
                    argument.cancel(false)

                } catch (e3: ExecutionException) {
                    // 处理执行异常
                    val th3 = e3.cause ?: e3
                    val mw = argument as hQ
                    mw.m(th3)

                } catch (th4: RuntimeException) {
                    // 处理运行时异常
                    val mw = argument as hQ
                    mw.m(th4)

                } catch (th5: Error) {
                    // 处理错误
                    val mw = argument as hQ
                    mw.m(th5)
                }

            }

            else -> {
                val future: hQ = target as hQ
                val listener: O2 = argument as O2
                val result: XP = extra as XP
                try {
                    // When c is a k, nothing happens. Otherwise the listener runs before l sets
                    // the result, and any throw goes to m.
                    if (future.c !is k) {
                        listener.run()
                        future.l(result)
                        return
                    }
                    return
                } catch (th: Throwable) {
                    future.m(th)
                    return
                }
            }
        }
    }
}
