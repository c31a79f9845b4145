/*
 * Shows recharge price options as a single-choice list. currentPosition holds the selected index,
 * starting at 0 so the first option appears selected. A tap stores the new index, reports it
 * through onClickListener, then redraws every row so bind can restyle both the old and the new
 * selection.
 */
package com.teltavik.bailing.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.ItemRechargeCoinBinding
import com.teltavik.bailing.model.fy.response.HwRechargePrice

class RechargeCoinAdapter(private val data: List<HwRechargePrice>) :
    RecyclerView.Adapter<RechargeCoinAdapter.RechargeCoinViewHolder>() {
    private var currentPosition = 0

    /**
     * Must be assigned before any row is tapped; invoking an uninitialized lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var onClickListener: (Int) -> Unit
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RechargeCoinViewHolder {
        val itemRechargeCoinBinding =
            ItemRechargeCoinBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RechargeCoinViewHolder(itemRechargeCoinBinding)
    }


    override fun onBindViewHolder(holder: RechargeCoinViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            currentPosition = position
            onClickListener.invoke(currentPosition)
            // Rebinding all rows is what clears the highlight on the previously selected item.
            notifyDataSetChanged()
        }
        holder.bind(data[position], position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class RechargeCoinViewHolder(private val itemBinding: ItemRechargeCoinBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(item: HwRechargePrice, position: Int) {
            itemBinding.tvWjb.text =
                String.format(itemBinding.root.context.getString(R.string.recharge_tickets) , item.amount)
            // paymentAmount is divided by 100 before display and must not be null, since the !!
            // operator throws on null.
            itemBinding.tvPrice.text = "$ " + (item.paymentAmount!! / 100).toString()
            // Selection is decided at bind time by comparing this row's position with
            // currentPosition.
            if (position == currentPosition) {
                itemBinding.clRecharge.setBackgroundResource(R.drawable.recharge_select_true)
                itemBinding.tvWjb.setTextColor(Color.WHITE)
                itemBinding.tvPrice.setTextColor(Color.WHITE)
            } else {
                itemBinding.clRecharge.setBackgroundResource(R.drawable.recharge_select_false)
                itemBinding.tvWjb.setTextColor(Color.BLACK)
                itemBinding.tvPrice.setTextColor(Color.BLACK)
            }
        }
    }
}
