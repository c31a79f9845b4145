/*
 * Routes animator callbacks to one of several reactions, chosen by the integer kind given at
 * construction. Each reaction casts target to the type it expects, so a target that does not match
 * its kind fails with a ClassCastException. Kind 0 reacts to both cancel and end. Kind 1 reacts to
 * both start and end. Kind 7 reacts only to repeats, and every other kind only to end. Any
 * callback and kind pair not handled falls through to the adapter's empty default.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewOverlay
import androidx.appcompat.widget.ActionBarOverlayLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior

/** Animator listener whose reaction is chosen by [kind] and applied to [target]. */
class AnimatorDispatchListener(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            0 -> {
                val h = target as ActionBarOverlayLayout
                h.B = null
                h.o = false
            }
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val h = target as ActionBarOverlayLayout
                h.B = null
                h.o = false
            }
            1 -> {
                val ts = target as TransitionTarget
                // Iterates over a copy of the listener list, with the count fixed first, so a
                // listener that adds or removes listeners on ts during the callback cannot disturb
                // this loop.
                val snapshot = ArrayList(ts.listeners)
                var i = 0
                val count = snapshot.size
                while (i < count) {
                    snapshot[i].onEnd(ts)
                    i++
                }
            }
            2 -> {
                super.onAnimationEnd(animation)
                val host = target as OverlayHost
                val registry = ReaderScopes.getOverlay(host)
                // Removes each of the host's overlay drawables from the overlay obtained for the
                // host once the animation is over.
                for (overlayView in host.overlayDrawables) {
                    (registry.overlay as ViewOverlay).remove(overlayView)
                }
            }
            // Sets the resting state for the row fade-in started by LibraryViewUpdater. A
            // cancelled ValueAnimator also reports end, so this runs even when the fade-in is cut
            // short.
            3 -> { val v = target as View; v.alpha = 1f; v.translationY = 0f }
            4 -> {
                val s = target as BottomSheetBehavior<*>
                s.J(5)
                val ref = s.U
                // Requests layout only when the reference exists and still holds a view.
                if (ref != null && ref.get() != null) (s.U.get() as View).requestLayout()
            }
            5 -> { val r = target as Refresher; r.refresh(); r.animator.start() }
            6 -> (target as HideBottomViewOnScrollBehavior).h = null
            8 -> { val s = target as SlideOffsetController; s.targetView.translationY = 0f; s.setSlideOffset(0f) }
            9 -> {
                val s = target as SideSheetBehavior<*>
                s.x(5)
                val ref = s.p
                if (ref != null && ref.get() != null) (s.p.get() as View).requestLayout()
            }
            10 -> {
                (target as FinishCallback).finish()
                // Detaches this listener after finish, so a reused animator will not call finish
                // again on a later run.
                animation.removeListener(this)
            }
            else -> super.onAnimationEnd(animation)
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        when (kind) {
            7 -> {
                super.onAnimationRepeat(animation)
                val c = target as FrameCycler
                // Steps through the frames cyclically: with 4 frames, index 3 becomes (3 + 1) % 4
                // = 0. The frames list must not be empty, because modulo by zero throws.
                c.frameIndex = (c.frameIndex + 1) % c.frameSource.frames.size
                c.frameChanged = true
            }
            else -> super.onAnimationRepeat(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            1 -> {
                val ts = target as TransitionTarget
                val snapshot = ArrayList(ts.listeners)
                var i = 0
                val count = snapshot.size
                while (i < count) {
                    snapshot[i].onStart(ts)
                    i++
                }
            }
            else -> super.onAnimationStart(animation)
        }
    }
}
