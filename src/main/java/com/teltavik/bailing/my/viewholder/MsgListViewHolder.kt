/*
 * Binds one MsgLog to a list row by showing a shortened date and the content, and colouring the
 * text by read state. Tapping the row marks the item read and recolours the text at once, without
 * asking the adapter to rebind. Holders are built through from(), which turns off recycling.
 */
package com.teltavik.bailing.my.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.my.data.msg.MsgLog
import com.teltavik.bailing.util.DateFormatUtils
import java.text.SimpleDateFormat
import java.util.Locale

class MsgListViewHolder(private val view: View) :
    RecyclerView.ViewHolder(view) {

    private var tvTime: TextView? = view.findViewById(R.id.tvTime)
    private var tvTitle: TextView? = view.findViewById(R.id.tvTitle)
    private var tvContent: TextView? = view.findViewById(R.id.tvContent)
    private var ivIcon: View? = view.findViewById(R.id.ivIcon)

    companion object {
        fun from(view: View): MsgListViewHolder {
            val holder = MsgListViewHolder(view)
            // Keeps this holder out of the recycled pool, so RecyclerView creates fresh holders
            // instead of rebinding this one.
            holder.setIsRecyclable(false)
            return holder
        }
    }

    fun bind(item: MsgLog) {
        // Falls back to the raw timestamp when it cannot be parsed
        tvTime?.text = try {
            // Only strings with milliseconds and no zone suffix parse here. A null createdAt
            // throws at the !! and lands in the catch, which sets the text to null.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            val date = sdf.parse(item.createdAt!!)
            DateFormatUtils.getFormatTime("yyyy.MM.dd", date!!)
        } catch (e: Exception) {
            item.createdAt
        }
        tvContent?.text = item.content
        // The icon is hidden for every item.
        ivIcon?.isVisible = false
        tvContent?.setTextColor(view.resources.getColor(if (item.readingStatus) R.color.text_hui else R.color.black))
        view.setOnClickListener {
            // Writes to the shared item, so the read flag stays set on that object after this row
            // leaves the screen.
            item.readingStatus = true
            tvContent?.setTextColor(view.resources.getColor(if (item.readingStatus) R.color.text_hui else R.color.black))

        }
    }

}
