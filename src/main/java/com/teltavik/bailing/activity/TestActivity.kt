/*
 * Lets the user drag a handle to resize a toolbar panel between a collapsed and an expanded
 * height, then animates the panel to one end when the finger lifts. The two end heights are read
 * after the first layout pass, and the touch listener reads them, so a drag before then sees zero
 * for both. The show flag records which end the panel was last sent to; it picks both the height a
 * drag starts from and the release threshold. Both animation helpers start from newHeight, which
 * the touch handler keeps updated.
 */
package com.teltavik.bailing.activity

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.MotionEvent
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.ActivityTestBinding

class TestActivity : AppCompatActivity() {
    lateinit var binding: ActivityTestBinding
    private var pressedY = 0f
    private var newHeight = 0
    private var maxHeight = 0
    private var minHeight = 0
    /**
     * True means the panel counts as expanded; it flips only on release, and only when the chosen
     * end differs from the current one.
     */
    private var show = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pads the root by the system bar insets so content is not drawn under the status or
        // navigation bars; returning the insets passes them on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBars.left, systemBars.top, systemBars.right, systemBars.bottom
            )
            insets
        }
        binding.llDrag.setOnTouchListener { _, event ->
            return@setOnTouchListener when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // rawY is in screen coordinates, so dy stays consistent while the layout under
                    // the finger moves.
                    pressedY = event.rawY
                    newHeight = binding.llToolbar.height
                    // Returning true claims the gesture, so the move and up events reach this
                    // listener.
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val dy = event.rawY - pressedY
                    // Height is the start end minus the finger travel, clamped. With max 600 and
                    // min 100: when expanded, dragging down 200 gives 400 and dragging up 50 gives
                    // 650, clamped to 600; when collapsed, dragging up 150 gives 250.
                    newHeight = ((if (show) maxHeight else minHeight) - dy).toInt()
                        .coerceAtLeast(minHeight)
                        .coerceAtMost(maxHeight)  // 限制在 minHeight 与 maxHeight 之间
                    // The cast requires the toolbar's parent to be a LinearLayout; assigning the
                    // params back triggers a new layout at the new height.
                    val layoutParams = (binding.llToolbar.layoutParams as LinearLayout.LayoutParams).apply {
                        height = newHeight
                    }
                    binding.llToolbar.layoutParams = layoutParams
                    println("newHeight: $newHeight, realHeight: ${binding.llToolbar.height}")
                    false
                }

                MotionEvent.ACTION_UP -> {
                    val realHeight = binding.llToolbar.height
                    println(realHeight)
                    if (show) {
                        // The expanded panel stays open only above two thirds of maxHeight: with
                        // max 600, a height of 403 reopens it and 400 collapses it.
                        if (binding.llToolbar.height > maxHeight * 0.67) {
                            // 展开内容
                            showContentWithAnimation()
                        } else {
                            hideContentWithAnimation()
                            show = false
                        }
                    } else {
                        // The collapsed panel opens above a third of maxHeight (integer division):
                        // with max 600, it needs more than 200.
                        if (binding.llToolbar.height > maxHeight / 3) {
                            showContentWithAnimation()
                            show = true
                        } else {
                            hideContentWithAnimation()
                        }
                    }
                    true
                }

                else -> false
            }

        }
        // Posted so the height is read after layout. The toolbar's first height becomes the
        // expanded end, which matches show starting as true.
        binding.llToolbar.post {
            maxHeight = binding.llToolbar.height
        }
        binding.llDrag.post {
            minHeight = binding.llDrag.height
        }
    }

    /**
     * Animates the toolbar height down to minHeight over 300 ms, writing the height into its
     * layout params on every frame.
     */
    private fun hideContentWithAnimation() {
        println("from ${binding.llContent.height} to $minHeight")
        // Starts from newHeight, the last height set while dragging. Without any move event that
        // value is the toolbar height at touch down.
        val animator = ValueAnimator.ofFloat(newHeight.toFloat(), minHeight.toFloat())
        animator.duration = 300L
        animator.addUpdateListener { valueAnimator ->
            val animatedValue = valueAnimator.animatedValue as Float
            val layoutParams = (binding.llToolbar.layoutParams as LinearLayout.LayoutParams).apply {
                height = animatedValue.toInt()
            }
            binding.llToolbar.layoutParams = layoutParams
        }
        animator.start()
    }

    /**
     * Mirrors hideContentWithAnimation, running from newHeight up to maxHeight over 300 ms.
     */
    private fun showContentWithAnimation() {
        println("from ${binding.llContent.height} to $maxHeight")
        val animator = ValueAnimator.ofFloat(newHeight.toFloat(), maxHeight.toFloat())
        animator.duration = 300L
        animator.addUpdateListener { valueAnimator ->
            val animatedValue = valueAnimator.animatedValue as Float
            val layoutParams = (binding.llToolbar.layoutParams as LinearLayout.LayoutParams).apply {
                height = animatedValue.toInt()
            }
            binding.llToolbar.layoutParams = layoutParams
        }
        animator.start()
    }
}
