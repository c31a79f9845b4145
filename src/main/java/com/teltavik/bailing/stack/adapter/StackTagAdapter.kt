/*
 * Recycler adapter that renders a flat list in which String entries become title rows and every
 * other entry becomes a tag row. Tag clicks follow one of two paths. In multiple-select mode the
 * clicked Children goes to callback, and the tab number decides a flag passed to the holder.
 * Otherwise the item is serialized to JSON and TabStackActivity is launched with it.
 * setMultipleSelect and setTab only store values without notifying, so they affect only rows bound
 * afterwards.
 */
package com.teltavik.bailing.stack.adapter

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.teltavik.bailing.stack.activity.TabStackActivity
import com.teltavik.bailing.stack.data.Children
import com.teltavik.bailing.stack.viewholder.StackTagViewHolder
import com.teltavik.bailing.stack.viewholder.StackTitleViewHolder

class StackTagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mixed list: String items are section titles, and anything else is handed whole to the tag
     * holder.
     */
    private val list = mutableListOf<Any>()

    private var selectPosition = -1

    private var _isMultipleSelect: Boolean = false

    private var _tab: Int = 0

    /**
     * Must be assigned before any tag row is bound in multiple-select mode; reading it earlier
     * throws because it is lateinit.
     */
    lateinit var callback: (children: Children) -> Unit

    /**
     * Replaces the whole contents and redraws every row.
     */
    fun setData(list: List<Any>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun setMultipleSelect(isSelect: Boolean) {
        _isMultipleSelect = isSelect
    }

    fun setTab(tab: Int) {
        _tab = tab
    }

    companion object {
        const val TYPE_ONE: Int = 0
        const val TYPE_TWO: Int = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ONE) {
            StackTitleViewHolder.from(parent)
        } else {
            StackTagViewHolder.from(parent)
        }
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StackTitleViewHolder) {
            holder.bind(list[position] as String, position)
        } else if (holder is StackTagViewHolder) {
            if (_isMultipleSelect) {
                // Only tab 0 passes true to the holder; every other tab value passes false.
                if (_tab == 0) {
                    holder.bind(list, position, true) {
                        callback(it)
                    }
                } else {
                    holder.bind(list, position, false) {
                        callback(it)
                    }
                }
            } else {
                holder.bind(list, position) {
                    val intent = Intent(holder.itemView.context, TabStackActivity::class.java)
                    // The clicked item travels as a JSON string under TabStackItemData.
                    intent.putExtra("TabStackItemData", JSON.toJSONString(it))
                    holder.itemView.context.startActivity(intent)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a list holding "A" and then a Children gives types 0 and 1.
        return when (list[position]) {
            is String -> {
                TYPE_ONE
            }
            else -> {
                TYPE_TWO
            }
        }
    }
}
