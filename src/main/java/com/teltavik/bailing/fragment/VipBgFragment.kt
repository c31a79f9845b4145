/*
 * Shows a list of background images built from the BgConstant tables and lets the user apply the
 * one they pick. afterCreate makes one VIPBgResponse per BgConstant.BACKGROUND id, flags the one
 * equal to the host activity's mBackground and passes the list to the inner adapter. The adapter's
 * list holds the same entry objects, so its tap handler's isSelect changes also show up in mList,
 * and it records the tapped position in the fragment's selectPosition. Tapping tvUse then reads
 * those flags and sends the chosen id through LifeCache and updateUserProfile.
 */
package com.teltavik.bailing.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.VipInfoActivity
import com.teltavik.bailing.adapter.VipBgViewHolder
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.model.VIPBgResponse
import com.teltavik.bailing.model.bean.UserProfileRequest
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.widget.LinearLayouDecoration

class VipBgFragment : Fragment() {
    private lateinit var view: View
    private lateinit var adapter: VipBgAdapter
    private lateinit var tvUse: TextView
    private lateinit var rvSpace: RecyclerView
    private val mList: MutableList<VIPBgResponse> = ArrayList()
    private lateinit var mActivity: VipInfoActivity
    /**
     * Stays -1 until an entry matches mBackground or a row is tapped; the apply button compares it
     * to BACKGROUND's last index.
     */
    private var selectPosition = -1 //预览选中到第几个

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws unless the host is a VipInfoActivity, and it must run before setListener
        // because afterCreate reads mActivity.mBackground.
        mActivity = activity as VipInfoActivity
        view = inflater.inflate(R.layout.fragment_viphead, container, false)
        // setViewId must come first, since setListener uses rvSpace and tvUse.
        setViewId()
        setListener()
        return view
    }

    private fun setViewId() {
        tvUse = view.findViewById(R.id.tv_use)
        rvSpace = view.findViewById(R.id.rv_rechargeinfo)
        rvSpace.isNestedScrollingEnabled = false
        rvSpace.isFocusable = false
        rvSpace.layoutManager = LinearLayoutManager(activity)
        rvSpace.addItemDecoration(
            LinearLayouDecoration(
                activity,
                2,
                R.dimen.border,
                R.color.transparent
            )
        )
    }

    fun setListener() {
        rvSpace.itemAnimator!!.changeDuration = 0
        adapter = VipBgAdapter(activity)
        rvSpace.adapter = adapter
        // Runs only after the adapter exists, because afterCreate ends by calling adapter.setData.
        afterCreate()

        tvUse.setOnClickListener {
            // Users who are not VIP may only apply the last background. For example, with five ids
            // only selectPosition 4 passes, while -1 (nothing selected) or 0–3 shows the VIP toast
            // and stops.
            if (!LifeCache.isVip && selectPosition != BgConstant.BACKGROUND.size - 1) {
                if (activity is VipInfoActivity) {
                    (activity as VipInfoActivity).toastVipInfo()
                }
                return@setOnClickListener
            }
            // Sends a profile update for each entry flagged as selected, and also writes the id
            // into the cached profile when one is present.
            for (i in 0 until mList.size) {
                if (mList[i].isSelect) {
                    val userProfile = UserProfileRequest()
                    userProfile.background = mList[i].id
                    if (LifeCache.userProfile != null) {
                        LifeCache.userProfile?.data?.background = mList[i].id
                    }
                    mActivity.updateUserProfile(userProfile)
                }
            }
            FFApplication.showToast(getString(R.string.setting_background_changed))
            adapter.notifyDataSetChanged()
        }
    }

    fun afterCreate() {
        mList.clear()
        for (index in BgConstant.BACKGROUND.indices) {
            val vipSpaceResponse = VIPBgResponse()
            vipSpaceResponse.id = BgConstant.BACKGROUND[index]

            // The index check uses BACKGROUND_RID's size, not BACKGROUND's. With five drawables,
            // index 4 shows vip_bg_end and indices 0–3 show their own drawable.
            if (index == BgConstant.BACKGROUND_RID.size - 1) {
                vipSpaceResponse.url = R.mipmap.vip_bg_end
            } else {
                vipSpaceResponse.url = BgConstant.BACKGROUND_RID[index]
            }

            // This flag is the only initial selection. If no id matches mBackground, no row is
            // marked and selectPosition keeps its last value.
            vipSpaceResponse.isSelect = BgConstant.BACKGROUND[index] == mActivity.mBackground
            if (vipSpaceResponse.isSelect) {
                selectPosition = index
            }
            mList.add(vipSpaceResponse)
        }
        //当做列表来显示
        adapter.setData(mList)
    }

    /**
     * 图片适配器
     *
     */
    inner class VipBgAdapter(private val context: Context?) :
        BaseRecyclerAdapter<VipBgViewHolder>() {
        /**
         * It holds the same entry objects as the fragment's mList, because addAll copies
         * references, not entries.
         */
        private val mData: MutableList<VIPBgResponse>

        init {
            mData = ArrayList()
        }

        fun addData(data: List<VIPBgResponse>?) {
            if (data != null) {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        /**
         * Clearing first makes a repeated afterCreate replace the rows rather than append to them.
         */
        fun setData(data: List<VIPBgResponse>?) {
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            isItem: Boolean
        ): VipBgViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.mainpg_item, parent, false)
            val holder = VipBgViewHolder(v)
            // Holders are not recycled, so each bind works on a fresh holder.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun getViewHolder(view: View): VipBgViewHolder {
            return VipBgViewHolder(view)
        }

        override fun onBindViewHolder(holder: VipBgViewHolder, position: Int, isItem: Boolean) {
            //加载图片
            FFImageLoader.loadImage(context!!, holder.imgGrid, mData[position].url, true)

            if (mData[position].isSelect) {
                holder.imgSelectOne?.visibility = View.VISIBLE
                holder.clGridItem?.setBackgroundResource(R.drawable.vip_bg_select_big)
            } else {
                holder.clGridItem?.setBackgroundResource(R.color.transparent)
                holder.imgSelectOne?.visibility = View.INVISIBLE
            }

            holder.imgSelectTwo?.visibility = View.VISIBLE
            // Each bind sets a new listener that captures this position. A tap clears every other
            // entry's flag, records selectPosition and redraws all rows.
            holder.clGridItem?.setOnClickListener { v: View? ->
                for (i in mData.indices) {
                    mData[i].isSelect = i == position
                }
                selectPosition = position
                notifyDataSetChanged()
            }

            // 最后一项隐藏 imgSelectTwo
            if (position == itemCount - 1) {
                // This overrides the VISIBLE value set above, so the last row never shows
                // imgSelectTwo.
                holder.imgSelectTwo?.visibility = View.GONE
            } else {
                holder.imgSelectTwo?.visibility = View.VISIBLE
            }
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun getAdapterItemViewType(position: Int): Int {
            // Each position is its own view type.
            return position
        }
    }
}
