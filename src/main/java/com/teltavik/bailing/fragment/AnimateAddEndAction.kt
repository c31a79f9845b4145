/*
 * Adds one to a shared IntRef counter each time it runs, and from the third call on reports the
 * holder's add animation as finished to the animator.
 */
package com.teltavik.bailing.fragment

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

internal class AnimateAddEndAction(
    private val completedCount: Ref.IntRef,
    private val animator: CollectFragment.SmoothItemAnimator,
    private val holder: RecyclerView.ViewHolder
) : () -> Unit {
    override fun invoke() {
        completedCount.element++
        if (completedCount.element >= 3) {
            animator.dispatchAddFinished(holder)
        }
    }
}
