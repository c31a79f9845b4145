/*
 * Lifecycle observer for a ComponentActivity whose work depends on kind. Kind 0 cancels pending
 * input events on the decor view when the activity stops. Any other kind cleans up on destroy. It
 * nulls the context held by e and clears the ViewModel store unless a configuration change is
 * under way. It also detaches the executor in k from the decor view's posted callbacks and draw
 * listeners.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.activity.ComponentActivity

class ComponentLifecycleObserver(val activity: ComponentActivity, val kind: Int) : LifecycleObserver {

    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        when (kind) {
            0 -> {
                val activity: Activity = this.activity;
                if (event == LifecycleEvent.ON_STOP) {
                    val window: Window? = activity.window;
                    if (window != null) {
                        // peekDecorView never creates the decor, so a stop before any content was
                        // set does nothing.
                        val peekDecorView: View? = window.peekDecorView();
                        if (peekDecorView != null) {
                            peekDecorView.cancelPendingInputEvents();
                        }
                    }
                }
            }
            else -> {
                val activity = this.activity
                if (event == LifecycleEvent.ON_DESTROY) {
                    // 释放上下文，非配置变更时清空 ViewModel
                    activity.e.context = null
                    // During a rotation the store is kept, so the recreated activity gets the same
                    // ViewModels back.
                    if (!activity.isChangingConfigurations) {
                        activity.viewModelStore.clear()
                    }
                    val fullyDrawnExecutor = activity.k
                    val activity2 = fullyDrawnExecutor.activity
                    // Both the posted callback and the draw listener are removed, so neither fires
                    // on a destroyed window.
                    activity2.window.decorView.removeCallbacks(fullyDrawnExecutor);
                    activity2.window.decorView.viewTreeObserver.removeOnDrawListener(fullyDrawnExecutor);
                }
            }
        }
    }


}
