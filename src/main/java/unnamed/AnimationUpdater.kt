/*
 * Applies a ValueAnimator's float value to a target chosen by kind: it fades and slides a view,
 * fades a Refresher's view, pulses the last-read card and cover, or fades a FadeController
 * overlay; target is cast per kind.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import com.elremex.wemedev.MainActivity

class AnimationUpdater(val target: Any?, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val f = animation.animatedValue as Float
                val item = target as View
                item.alpha = f
                // f = 0 leaves the view transparent and 50 below rest; f = 1 leaves it opaque and
                // in place.
                item.translationY = (1.0f - f) * 50f
            }
            1 -> { (target as Refresher).fadeView.alpha = animation.animatedValue as Float }
            2 -> {
                // A value of 1 scales both card and cover to 1.05.
                val scale = 1.0f + 0.05f * (animation.animatedValue as Float)
                val activity = target as MainActivity
                activity.cvLastReadCard.scaleX = scale
                activity.cvLastReadCard.scaleY = scale
                activity.ivLastReadCover.scaleX = scale
                activity.ivLastReadCover.scaleY = scale
            }
            else -> {
                val controller = target as FadeController
                val f = animation.animatedValue as Float
                controller.overlay.setAlpha((255f * f).toInt())
                controller.overlayAlpha = f
            }
        }
    }
}
