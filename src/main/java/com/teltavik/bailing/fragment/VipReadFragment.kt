/*
 * Shows the reading backgrounds from BgConstant in a two-column grid, marks the one whose index is
 * stored under "shared_read_bg_pos", and stores a new pick when the use button is pressed.
 * onCreateView reuses the fragment_viphead layout; setViewId binds the views and the button
 * handler, and setListener then builds the adapter and fills it through afterCreate. Here the
 * stored value is the list index, not an id, and the background non-VIP users may apply is the
 * last one. The fragment's mData and the adapter's list share item objects, so taps in the adapter
 * are seen by the button handler.
 */
package com.teltavik.bailing.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.VipInfoActivity
import com.teltavik.bailing.adapter.VipBgViewHolder
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.VIPBgResponse
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.widget.LinearLayouDecoration

/**
 * @Description:阅读背景
 */
class VipReadFragment : Fragment() {
    private lateinit var rvSpace: RecyclerView
    private lateinit var tvUse: TextView
    private lateinit var adapter: VipReadAdapter
    private lateinit var view: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_viphead, container, false)
        setViewId()
        setListener()
        return view
    }

    fun setViewId() {
        tvUse = view.findViewById(R.id.tv_use)
        rvSpace = view.findViewById(R.id.rv_rechargeinfo)
        rvSpace.isNestedScrollingEnabled = false
        rvSpace.isFocusable = false
        rvSpace.layoutManager = GridLayoutManager(activity, 2)
        rvSpace.addItemDecoration(
            LinearLayouDecoration(
                activity,
                2,
                R.dimen.border,
                R.color.transparent
            )
        )
        tvUse.setOnClickListener {
            // Non-VIP users may apply only the last background: with five names the free index is
            // 4, and any other selectPosition, -1 included, shows the VIP prompt.
            if (!LifeCache.isVip() && selectPosition != BgConstant.READ_BG_NAMES.size - 1) {
                if (activity is VipInfoActivity) {
                    val vipInfoActivity = activity as VipInfoActivity
                    vipInfoActivity.toastVipInfo()
                }
                return@setOnClickListener
            }
            //保存选中的阅读背景
            for (index in mData.indices) {
                if (mData[index].isSelect) {
                    PreUtils.setInt("shared_read_bg_pos", index)
                }
            }
            FFApplication.showToast(getString(R.string.vip_modify_success))
            adapter.notifyDataSetChanged()
        }
    }

    fun setListener() {
        //修改Item动画
        val changeAnimation = rvSpace.itemAnimator!!
        changeAnimation.changeDuration = 0
        adapter = VipReadAdapter(activity)
        rvSpace.adapter = adapter//设置适配器
        afterCreate()
    }

    private var selectPosition = -1
    private val mData = ArrayList<VIPBgResponse>()
    fun afterCreate() {
        // -1 comes back when nothing was stored; it matches no index, so no item starts selected
        // and selectPosition stays -1.
        val selectBg = PreUtils.getInt("shared_read_bg_pos", -1)
        mData.clear()
        // READ_BG_DEFAULT_RIDS needs at least as many entries as READ_BG_NAMES; the name is kept
        // as the item's id and is not shown as text.
        for (index in BgConstant.READ_BG_NAMES.indices) {
            val item = VIPBgResponse()
            item.id = BgConstant.READ_BG_NAMES[index]
            item.url = BgConstant.READ_BG_DEFAULT_RIDS[index]
            item.isSelect = selectBg == index
            if (item.isSelect) {
                selectPosition = index
            }
            mData.add(item)
        }
        adapter.setData(mData)
    }

    /**
     * An inner class, so its tap handler can write the fragment's selectPosition.
     */
    inner class VipReadAdapter(private val context: Context?) : BaseRecyclerAdapter<VipBgViewHolder>() {
        private val mData: MutableList<VIPBgResponse> = mutableListOf()

        fun addData(data: List<VIPBgResponse>?) {
            if (null != data) {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        fun setData(data: List<VIPBgResponse>?) {
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            isItem: Boolean
        ): VipBgViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.readbg_item, parent, false)
            val holder = VipBgViewHolder(view!!)
            // Holders are not recycled and each position reports its own view type, so every row
            // keeps a holder of its own.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun getViewHolder(view: View): VipBgViewHolder {
            return VipBgViewHolder(view)
        }

        override fun onBindViewHolder(holder: VipBgViewHolder, position: Int, isItem: Boolean) {
            // context is asserted non-null here, so the adapter must be created while the fragment
            // is attached.
            FFImageLoader.loadImage(context!!, holder.imgGrid, mData[position].url, true)
            if (mData[position].isSelect) {
                holder.imgSelectOne?.visibility = View.VISIBLE
                holder.clGridItem?.setBackgroundResource(R.drawable.vip_bg_select_big)
            } else {
                holder.imgSelectOne?.visibility = View.INVISIBLE
                holder.clGridItem?.setBackgroundResource(R.color.transparent)
            }
            // The last-position check below overrides this, hiding imgSelectTwo only on the last
            // item, the one non-VIP users may apply.
            holder.imgSelectTwo?.visibility = View.VISIBLE
            // A tap marks only this position as selected and records it in selectPosition; nothing
            // is stored until the use button is pressed.
            holder.clGridItem?.setOnClickListener {
                for (index in mData.indices) {
                    mData[index].isSelect = index == position
                }
                selectPosition = position
                notifyDataSetChanged()
            }
            if (position == itemCount - 1) {
                holder.imgSelectTwo?.visibility = View.GONE
            } else {
                holder.imgSelectTwo?.visibility = View.VISIBLE
            }
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun getAdapterItemViewType(position: Int): Int {
            return position
        }
    }
}
