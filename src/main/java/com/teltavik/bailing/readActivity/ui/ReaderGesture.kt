/*
 * Builds a page-turn mode picker from the ReadGesture layout and places it in a container the
 * caller supplies. show() must run first: it stores the activity and PageLoader, reads the saved
 * page mode from ReadSettingManager, wires three option rows to changeGesture and marks the
 * current mode. changeGesture hands the chosen PageMode to the PageLoader and recolors the three
 * checkbox images, so a click takes effect at once. refreshStyle reapplies the mode read at the
 * last show(), and hide only empties the container.
 */
package com.teltavik.bailing.readActivity.ui

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.ReadGestureBinding
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.view.PageLoader
import com.teltavik.bailing.readActivity.view.PageMode

class ReaderGesture {

    private lateinit var mActivity: Activity
    private lateinit var mSettingManager: ReadSettingManager
    private lateinit var binding: ReadGestureBinding
    private lateinit var mPageLoader: PageLoader
    /**
     * Set only in show(). Clicks never change it, so refreshStyle goes back to the mode read
     * there, not the last one clicked.
     */
    private var mPageMode =  PageMode.SIMULATION
    private val views = mutableListOf<LinearLayout>()

    fun show(activity: Activity, mPageLoader:PageLoader, container: LinearLayout) {
        mActivity = activity
        this.mPageLoader = mPageLoader
        mSettingManager = ReadSettingManager.getInstance()
        mPageMode = mSettingManager.pageMode

        binding = ReadGestureBinding.inflate(LayoutInflater.from(mActivity),null,false)
        views.run {
            // Only children 0, 2 and 4 are options. Their order in views is the index passed to
            // changeGesture, so it must stay SIMULATION, COVER, SCROLL; a second show() starts over.
            clear()
            add(binding.llGesture.children.elementAt(0) as LinearLayout)
            add(binding.llGesture.children.elementAt(2) as LinearLayout)
            add(binding.llGesture.children.elementAt(4) as LinearLayout)
            forEachIndexed { index, view ->
                view.setOnClickListener {
                    changeGesture(index)
                }
            }
        }

        // Any other mode calls no changeGesture, so no image is recolored and the loader's mode is
        // left as it is.
        when(mPageMode){
            PageMode.SIMULATION-> changeGesture(0)
            PageMode.COVER-> changeGesture(1)
            PageMode.SCROLL-> changeGesture(2)
            else -> {}
        }

        container.run {
            // Clearing first keeps a repeated show() from stacking a second panel in the
            // container.
            removeAllViews()
            addView(binding.root)
        }
    }

    fun hide(container: LinearLayout) {
        container.removeAllViews()
    }

    /**
     * Needs show() to have run, because binding and mPageLoader are lateinit. Unlike show(), any
     * mode other than COVER or SCROLL maps to index 0, which sets SIMULATION.
     */
    fun refreshStyle() {
        var index = 0
        when(mPageMode){
            PageMode.COVER-> index = 1
            PageMode.SCROLL-> index = 2
           else -> { index = 0 }
        }
        changeGesture(index)
    }

    /**
     * For index 1, the loader gets COVER, and iv_cover shows checkbox_checked tinted green while
     * the other two show checkbox_unchecked in white. An index outside 0..2 sets no mode and
     * leaves all three unchecked.
     */
    private fun changeGesture(index:Int){
        when(index){
            0-> mPageLoader.setPageMode(PageMode.SIMULATION)
            1-> mPageLoader.setPageMode(PageMode.COVER)
            2-> mPageLoader.setPageMode(PageMode.SCROLL)
        }

        val simulationGestureImage =binding.llGesture.findViewById<ImageView>(R.id.iv_simulation)
        val coverGestureImage =binding.llGesture.findViewById<ImageView>(R.id.iv_cover)
        val scrollGestureImage =binding.llGesture.findViewById<ImageView>(R.id.iv_scroll)
        simulationGestureImage.setImageResource(if(index==0) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked)
        coverGestureImage.setImageResource(if(index==1) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked)
        scrollGestureImage.setImageResource(if(index==2) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked)
        simulationGestureImage.setColorFilter(if(index==0) Color.GREEN else Color.WHITE)
        coverGestureImage.setColorFilter(if(index==1) Color.GREEN else Color.WHITE)
        scrollGestureImage.setColorFilter(if(index==2) Color.GREEN else Color.WHITE)
    }

}
