/*
 * Packs many small tasks into one Runnable: kind picks a branch in run, and first and second hold
 * that branch's inputs, cast to the types the branch expects. Kind 7 reposts itself every 30
 * seconds, and the default branch reposts on each animation frame; toString differs only for kind
 * 0.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.graphics.Typeface
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.view.View
import com.elremex.wemedev.ui.BookLibraryActivity
import com.google.android.material.behavior.SwipeDismissBehavior
import java.lang.reflect.Method
import java.util.Collections
import java.util.concurrent.ExecutionException

class TaskRunnable2 : Runnable {

    val kind: Int
    /**
     * The four-argument constructor stores its first argument in second; the swipe constructor
     * sets kind 13, which falls to the else branch.
     */
    val first: Any?
    val second: Any?

    constructor(o: Any?, o1: Any?, i: Int, z1: Boolean) { kind = i; first = o1; second = o }
    constructor(i: Int, first: Any?, second: Any?) { kind = i; this.first = first; this.second = second }

    constructor(h: SwipeDismissBehavior<*>, e: View, z1: Boolean) {
        kind = 13
        first = e
        second = h
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 hands a future's outcome to the callback: a WrappedFuture whose resolved
                // value is a FailureValue is reported at once, without calling get.
                val e1 = first as BitmapFuture
                val z1 = e1 is WrappedFuture
                val h = second as FutureCallback
                if (z1) {
                    // Fast path: a trusted future that already failed reports its stored exception
                    var failure: Throwable? = null
                    val future = e1 as BaseFuture
                    if (future is ResolvedResult) {
                        val value = future.value
                        if (value is FailureValue) {
                            failure = value.exception
                        }
                    }
                    if (failure != null) {
                        h.onFailure(failure)
                        return
                    }
                }
                // ExecutionException is unwrapped to its cause, any other throwable goes to
                // onFailure unchanged, and only a normal return reaches onSuccess.
                val o: Any? = try {
                    FutureUtils.get(e1)
                } catch (e2: ExecutionException) {
                    h.onFailure(e2.cause)
                    return
                } catch (e2: Throwable) {
                    h.onFailure(e2)
                    return
                }
                h.onSuccess(o)
            }
            1 -> {
                val h = second as MenuHolder
                h.host?.detacher?.detach(h.host!!)
                // Kind 1 detaches host, then acts only while the view has a window token: an
                // unready popup with an anchor is shown and kept as pending, and a ready one is
                // kept directly; task is cleared either way.
                val m1 = h.view as View?
                if (m1 != null && m1.getWindowToken() != null) {
                    val e1 = first as OverflowPopup
                    if (!e1.isReady) {
                        val bs = e1.anchor
                        if (bs != null) {
                            e1.show(0, 0, false, false)
                            h.pending = e1
                        }
                    } else h.pending = e1
                }
                h.task = null
            }
            2 -> (first as LifecycleCallbackHolder).callback = second
            3 -> (first as Application).unregisterActivityLifecycleCallbacks(second as LifecycleCallbackHolder)
            // Kind 4 calls the stop method through reflection, preferring the variant that takes a
            // reason string. A caught RuntimeException is rethrown only if its class is exactly
            // RuntimeException and its message starts with Unable to stop; other failures end
            // silently.
            4 -> {
                var error: Throwable? = null
                var m: Method? = null
                try {
                    m = RecreateHelper.stopWithReasonMethod
                } catch (h: RuntimeException) {
                    error = h
                } catch (ignored: Throwable) { return }
                if (error == null) {
                    val h = second
                    val r = first
                    try {
                        // Prefer the three-argument stop method, fall back to the two-argument one
                        if (m != null) { m.invoke(r, h, false, "AppCompat recreation") }
                        else RecreateHelper.stopMethod.invoke(r, h, false)
                        return
                    } catch (h: RuntimeException) {
                        error = h
                    } catch (ignored: Throwable) { return }
                }
                if (error != null && error.javaClass == RuntimeException::class.java && error.message != null && error.message!!.startsWith("Unable to stop")) throw error
            }
            5 -> {
                val h = second as UpdateRequest
                val k = h.target as ListState
                // An update applies only if its generation still equals the list's version, e.g.
                // version 3 with generation 2 is discarded as stale.
                if (k.version == h.generation) {
                    k.list = h.newList
                    k.readOnlyList = Collections.unmodifiableList(k.list)
                    (first as Listener).accept(k.owner)
                    k.post(h.commitCallback as Runnable)
                }
            }
            6 -> {
                val e1 = (second as Holder6).state
                // Kind 6 creates the results collection on first use, then appends the result.
                if (e1.results == null) {
                    e1.results = Collection7()
                }
                e1.results!!.add(first as AuthenticationResult)
            }
            7 -> {
                val e2 = first as BookLibraryActivity
                try {
                    val am = e2.getSystemService("activity") as ActivityManager
                    val mi = ActivityManager.MemoryInfo()
                    am.getMemoryInfo(mi)
                    // Kind 7 runs the Glide cleanup and System.gc() only under low memory, but it
                    // is reposted every 30 s whatever happens, so it repeats until removed from
                    // the handler.
                    if (mi.lowMemory) {
                        val a1 = com.bumptech.glide.a.a(e2)
                        MainThreadChecks.assertMainThread()
                        a1.e.trimToSize(0L)
                        a1.c.clearMemory()
                        val dx = a1.i
                        synchronized(dx) {
                            dx.evictToSize(0)
                        }
                        System.gc()
                    }
                } catch (ignored: Exception) {}
                (second as Handler).postDelayed(this, 30000L)
            }
            8 -> {
                // The typeface is applied only when the adapter's target is non-null.
                val c = (first as WrapperAdapter).target as Logger?
                if (c != null) c.setTypeface(second as Typeface)
            }
            9 -> {
                val xq = Warmup.getInstance()
                MainThreadChecks.assertMainThread()
                // Kind 9 sets the warm-up flag, marks the state ready, removes the draw listener
                // so later draws no longer reach it, and drops pending entries.
                xq.flag.set(true)
                val h = second as DrawWatcher
                h.state.ready = true
                h.view.getViewTreeObserver().removeOnDrawListener(first as DrawWatcher)
                h.state.pending.clear()
            }
            10 -> {
                val h = second as Guard
                // The policy applies to the current thread and kills the process on any network
                // access by the wrapped task or by later work on that thread.
                if (h.strict) {
                    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build())
                }
                try {
                    (first as Runnable).run()
                } catch (ignored: Throwable) {
                    // Failures of the wrapped task are swallowed
                }
            }
            11 -> {
                val h = second as ParamHolder
                // Kind 11 puts the session binder into every queued bundle when one exists,
                // empties the queue even if the binder is null, and finally sets the session
                // token.
                if (!(h.bundles as ArrayList<Bundle>).isEmpty()) {
                    val ii = (first as SessionHolder).binder()
                    if (ii != null) {
                        for (b in h.bundles as ArrayList<Bundle>) b.putBinder("extra_session_binder", ii.asBinder())
                    }
                    (h.bundles as ArrayList<Bundle>).clear()
                }
                val h2 = h.service as SessionService
                val e2 = (first as SessionHolder).token as MediaSession.Token
                h2.setSessionToken(e2)
            }
            12 -> (first as Acceptor).accept(second)
            else -> {
                // Reposts itself each frame while a1 is running, and stops once it is null or no
                // longer running.
                val a1 = (second as SwipeDismissBehavior<*>).a
                if (a1 != null && a1.isRunning()) {
                    (first as View).postOnAnimation(this)
                }
            }
        }
    }

    override fun toString(): String {
        // Only kind 0 gets a custom string: the class's simple name followed by an entry holding
        // the callback.
        if (kind != 0) return super.toString()
        val uy1 = ViewModelProviderImpl(TaskRunnable2::class.java.simpleName, 4)
        val am1 = FileStorage(16, false)
        (uy1.tail as FileStorage).next = am1
        uy1.tail = am1
        am1.value = second as FutureCallback
        return uy1.toString()
    }
}
