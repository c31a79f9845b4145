/*
 * Binds a fixed list of upload entries into rows that show a 1-based task number, the file name, a
 * shortened parent folder, the size and a colour-coded status. onBindViewHolder fills the text
 * fields and passes the status to updateStatusWithAnimation. That method shows a spinning loading
 * icon for waiting or uploading entries, or fades in a check or alert icon for finished ones. Each
 * holder keeps its current fade animator in statusAnimator so a rebind can cancel it first. The
 * rotation runs on the view's own property animator and stops itself once the loading icon is no
 * longer visible.
 */
package com.teltavik.bailing.adapter

import android.animation.ValueAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.model.UploadProgressItem
import com.teltavik.bailing.model.UploadProgressItem.Status
import java.io.File

/**
 * The list is read by position on every bind and its size is the item count, so rows reflect
 * whatever the list holds at bind time; changes appear only after the caller notifies the adapter.
 */
class UploadProgressAdapter(private val items: List<UploadProgressItem>) : RecyclerView.Adapter<UploadProgressAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgFileIcon: ImageView = view.findViewById(R.id.img_file_icon)
        val tvFileName: TextView = view.findViewById(R.id.tv_file_name)
        val tvFilePath: TextView = view.findViewById(R.id.tv_file_path)
        val tvFileSize: TextView = view.findViewById(R.id.tv_file_size)
        val tvUploadStatus: TextView = view.findViewById(R.id.tv_upload_status)
        val imgStatusIcon: ImageView = view.findViewById(R.id.img_status_icon)
        val imgLoadingIcon: ImageView = view.findViewById(R.id.img_loading_icon)
        val tvTaskNumber: TextView = view.findViewById(R.id.tv_task_number)
        
        // 动画控制
        var statusAnimator: ValueAnimator? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_upload_progress, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        
        // 设置任务编号
        val taskNumber = position + 1
        // Numbering comes from the row position, so the first row shows "#1" and numbers follow
        // the list order rather than any id on the item.
        holder.tvTaskNumber.text = "#$taskNumber"
        
        // 设置文件名
        holder.tvFileName.text = item.fileName
        
        // 设置文件路径（显示父目录）
        val file = File(item.filePath)
        // A path with no parent directory, such as a bare file name, yields null here and shows as
        // empty text.
        val parentPath = file.parent ?: ""
        // Longer parents keep only their last 27 characters after "...", so the label never
        // exceeds 30 characters; a 40-character parent shows "..." followed by its characters 14
        // to 40.
        val displayPath = if (parentPath.length > 30) {
            "..." + parentPath.takeLast(27)
        } else {
            parentPath
        }
        holder.tvFilePath.text = displayPath
        
        // 设置文件大小
        holder.tvFileSize.text = item.fileSize
        
        // 记录当前UI状态
        Log.d("UploadProgressAdapter", "设置UI状态: ${item.fileName}, 状态: ${item.status}")
        
        // 设置状态显示
        updateStatusWithAnimation(holder, item.status)
    }
    
    /**
     * Every call cancels the previous fade first, so a recycled holder's old animation cannot keep
     * writing alpha onto the icon for the new item. WAITING and UPLOADING differ only in their
     * text: both hide the status icon and spin the loading icon. SUCCESS and FAILED stop the
     * spinner before fading in their own icon.
     */
    private fun updateStatusWithAnimation(holder: ViewHolder, status: Status) {
        // 取消任何正在进行的动画
        holder.statusAnimator?.cancel()
        
        when (status) {
            Status.WAITING -> {
                holder.tvUploadStatus.text = "等待添加"
                holder.tvUploadStatus.setTextColor(holder.itemView.context.getColor(R.color.gray))
                
                // 隐藏状态图标
                animateStatusIcon(holder, View.GONE, null)
                
                // 显示加载图标和动画
                startLoadingAnimation(holder)
            }
            Status.UPLOADING -> {
                holder.tvUploadStatus.text = "添加中..."
                holder.tvUploadStatus.setTextColor(holder.itemView.context.getColor(R.color.gray))
                
                // 隐藏状态图标
                animateStatusIcon(holder, View.GONE, null)
                
                // 显示加载图标和动画
                startLoadingAnimation(holder)
            }
            Status.SUCCESS -> {
                holder.tvUploadStatus.text = "添加成功"
                holder.tvUploadStatus.setTextColor(holder.itemView.context.getColor(R.color.btn1_bg))
                
                // 隐藏加载图标
                stopLoadingAnimation(holder)
                
                // 渐显对勾图标
                animateStatusIcon(holder, View.VISIBLE, R.drawable.ic_check)
                
                // 记录日志
                Log.d("UploadProgressAdapter", "设置成功状态UI: ${holder.tvFileName.text}")
            }
            Status.FAILED -> {
                holder.tvUploadStatus.text = "添加失败"
                holder.tvUploadStatus.setTextColor(holder.itemView.context.getColor(R.color.red))
                
                // 隐藏加载图标
                stopLoadingAnimation(holder)
                
                // 渐显失败图标
                animateStatusIcon(holder, View.VISIBLE, android.R.drawable.ic_dialog_alert)
                
                // 记录日志
                Log.d("UploadProgressAdapter", "设置失败状态UI: ${holder.tvFileName.text}")
            }
        }
    }
    
    /**
     * A VISIBLE request with an icon resets alpha to 0 and fades in over 300 ms. Any other
     * combination fades out over 200 ms and sets GONE when the animator ends. Either animator is
     * stored on the holder so the next status change can cancel it.
     */
    private fun animateStatusIcon(holder: ViewHolder, visibility: Int, iconRes: Int?) {
        if (visibility == View.VISIBLE && iconRes != null) {
            // 设置图标和可见性
            holder.imgStatusIcon.setImageResource(iconRes)
            holder.imgStatusIcon.alpha = 0f // 先设为透明，再通过动画显示
            holder.imgStatusIcon.visibility = View.VISIBLE
            
            // 显示渐变动画
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 300
            animator.addUpdateListener { animation ->
                holder.imgStatusIcon.alpha = animation.animatedValue as Float
            }
            animator.start()
            holder.statusAnimator = animator
        } else {
            // 使用渐变过渡隐藏
            val animator = ValueAnimator.ofFloat(1f, 0f)
            animator.duration = 200
            animator.addUpdateListener { animation ->
                holder.imgStatusIcon.alpha = animation.animatedValue as Float
            }
            animator.addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {}
                // Animator.cancel also ends the animation, so an interrupted hide still leaves the
                // icon GONE.
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    holder.imgStatusIcon.visibility = View.GONE
                }
                override fun onAnimationCancel(animation: android.animation.Animator) {}
                override fun onAnimationRepeat(animation: android.animation.Animator) {}
            })
            animator.start()
            holder.statusAnimator = animator
        }
    }
    
    /**
     * Each call turns the icon a further 360 degrees in one second at constant speed, and the end
     * action starts another turn, giving a continuous spin.
     */
    private fun startLoadingAnimation(holder: ViewHolder) {
        // 显示加载图标
        holder.imgLoadingIcon.visibility = View.VISIBLE
        holder.imgLoadingIcon.setColorFilter(holder.itemView.context.getColor(R.color.gray))
        
        val animator = holder.imgLoadingIcon.animate()
            .rotationBy(360f)
            .setDuration(1000)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                // 如果还在加载状态，重复动画
                if (holder.imgLoadingIcon.visibility == View.VISIBLE) {
                    startLoadingAnimation(holder)
                }
            }
        animator.start()
    }
    
    /**
     * Resetting rotation to 0 and clearing the tint returns the icon to its plain state, so a
     * later startLoadingAnimation begins from an upright icon.
     */
    private fun stopLoadingAnimation(holder: ViewHolder) {
        holder.imgLoadingIcon.animate().cancel()
        holder.imgLoadingIcon.visibility = View.GONE
        holder.imgLoadingIcon.rotation = 0f
        holder.imgLoadingIcon.clearColorFilter()
    }

    override fun getItemCount() = items.size
    
    // 空实现，不执行任何操作
    fun cleanupAnimations() {
    }
    
    // 清理特定ViewHolder的动画资源
    fun cleanupViewHolderAnimations(holder: ViewHolder) {
        // Drops the stored fade animator and cancels the rotation so neither keeps changing this
        // holder's views; the loading icon's visibility is left unchanged.
        holder.statusAnimator?.cancel()
        holder.statusAnimator = null
        holder.imgLoadingIcon.animate().cancel()
    }
}
