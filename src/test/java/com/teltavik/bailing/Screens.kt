package com.teltavik.bailing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Reads a started screen: the texts it shows and a PNG of it. */
object Screens {
    fun visibleTexts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Visible texts, pictures and groups with a click listener that show neither a word nor a picture: their id names. */
    fun wordless(root: View): List<String> {
        fun shows(v: View): Boolean = v.visibility == View.VISIBLE && ((v is TextView && !v.text.isNullOrBlank()) ||
            (v is ImageView && v.drawable != null) || (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it)) }))
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v.hasOnClickListeners() && (v is TextView || v is ImageView || v is ViewGroup) && !shows(v))
                out.add(if (v.id > 0) v.resources.getResourceEntryName(v.id) else v.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** ids sorted by where their views stand on the screen, top to bottom. */
    fun topToBottom(activity: Activity, vararg ids: Int): List<Int> =
        ids.sortedBy { IntArray(2).also { at -> activity.findViewById<View>(it).getLocationInWindow(at) }[1] }

    /** A finger's tap on the middle of view, through its window's touch dispatch. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    fun savePng(activity: Activity, name: String): File {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot.dir", "target"), name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
