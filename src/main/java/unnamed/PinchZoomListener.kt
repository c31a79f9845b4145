package unnamed

import android.view.ScaleGestureDetector

import com.elremex.wemedev.ui.BookLibraryActivity

class PinchZoomListener(private val activity: BookLibraryActivity) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val newScale = detector.scaleFactor
        val currentScale = activity.pinchScale

        // Stores only this event's factor relative to the previous event, not the product over the
        // whole gesture.
        activity.pinchScale = newScale

        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Reset so a new gesture doesn't start from the last factor.
        activity.pinchScale = 1f // Initial scale
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // Pinch completed
    }
}
