package unnamed

import android.view.ScaleGestureDetector

import com.elremex.wemedev.ui.BookLibraryActivity

class PinchZoomListener(private val activity: BookLibraryActivity) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val newScale = detector.scaleFactor
        val currentScale = activity.pinchScale

        // Stores the product of each event's factor over the whole gesture.
        activity.pinchScale = currentScale * newScale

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
