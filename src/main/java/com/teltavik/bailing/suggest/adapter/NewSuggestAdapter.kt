/*
 * Holds a list of BookBean and binds each one to a SuggestViewHolder, either fully or through a
 * payload update. setData with the default position replaces the stored list. Any other position
 * sends the given list as a payload to that item without storing it. The payload overload then
 * binds that list's first element with the partial flag set.
 */
package com.teltavik.bailing.suggest.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.suggest.adapter.viewholder.SuggestViewHolder
import com.teltavik.bailing.suggest.data.BookBean

class NewSuggestAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mData = mutableListOf<BookBean>()

    fun addData(data: List<BookBean>?, position: Int? = -1) {
        if (data == null) {
            return
        }
        // Only -1 appends. Any other position leaves mData unchanged and passes data on as a
        // payload, and a null position throws at the non-null assertion.
        if (position == -1) {
            mData.addAll(data)
            notifyDataSetChanged()
        } else {
            notifyItemChanged(position!!, data)
        }
    }

    fun setData(data: List<BookBean>?, position: Int? = -1) {
        if (position == -1) {
            mData = mutableListOf()
            // addData returns early on null, so the cleared list has to be announced here.
            if (data == null) notifyDataSetChanged()
            addData(data)
        } else {
            addData(data, position)
        }
    }

    /**
     * Both lateinit listeners must be set before a bound item is clicked, or Kotlin throws on
     * access; each receives the whole list and the bound position.
     */
    lateinit var onTopPostClickListener: (View, MutableList<BookBean>, Int) -> Unit

    lateinit var onTabClickListener: (View, MutableList<BookBean>, Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestViewHolder {
        return SuggestViewHolder.from(parent)
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        FFLogUtil.i(javaClass.name,"------------ >>>  onBindViewHolder   $position")
        if (mData.isNotEmpty() && mData.size > 0)
            (holder as SuggestViewHolder).bind(mData[position], position, false, { view, _ ->
                onTopPostClickListener.invoke(view, mData, position)
            }, { view, _ ->
                onTabClickListener.invoke(view, mData, position)
            })
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // An empty payload list, or an empty first payload, falls back to the full bind through
        // super.
        if (payloads.isNotEmpty() && (payloads[0] as MutableList<*>).isNotEmpty()) {
            (holder as SuggestViewHolder).bind(
                (payloads[0] as ArrayList<BookBean>)[0],
                position,
                true, { view, _ ->
                    onTopPostClickListener.invoke(view, mData, position)
                }) { view, _ ->
                onTabClickListener.invoke(view, mData, position)
            }
        } else
            super.onBindViewHolder(holder, position, payloads)
    }
}
