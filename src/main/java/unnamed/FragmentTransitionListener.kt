/*
 * At animation end, posts a CaseRunnable built from the container, view and fragment onto the
 * container. It therefore runs after the end callback returns rather than inside it.
 */
package unnamed

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.fragment.app.A
import androidx.fragment.app.c

/**
 * 动画监听器
 */
internal class FragmentTransitionListener(
    private val fragmentManager: A,
    private val container: ViewGroup,
    private val view: View,
    private val fragment: c
) : Animation.AnimationListener
{
    override fun onAnimationEnd(animation: Animation) {
        container.post(CaseRunnable(container,view,fragment,1))
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            fragmentManager.toString()
        }
    }

    override fun onAnimationStart(animation: Animation) {
        if (Log.isLoggable("FragmentManager", Log.VERBOSE))
            fragmentManager.toString()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
