/*
 * Shows the avatar frames from BgConstant in a three-column grid, lets the user tap one and
 * applies it to the profile when the use button is pressed. onCreateView inflates the layout, then
 * setViewId binds the views, then setListener builds the adapter, fills it through afterCreate and
 * wires the button; each step reads lateinit fields set by the step before it. The fragment's
 * mList and the adapter's list hold the same item objects, so a tap that flips isSelect in the
 * adapter is seen by the button handler that scans mList. selectPosition, written by both, drives
 * the non-VIP check.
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
import com.teltavik.bailing.model.VIPBgResponse
import com.teltavik.bailing.model.bean.UserProfileRequest
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.widget.LinearLayouDecoration

/**
 * @Description:头像挂件 VIP
 */
class VipHeadFragment : Fragment() {
    private lateinit var rvSpace: RecyclerView
    private lateinit var tvUse: TextView
    private lateinit var adapter: VipHeadAdapter
    private lateinit var view: View
    private lateinit var mActivity: VipInfoActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the host is any other activity, so this fragment must be attached to
        // VipInfoActivity, which supplies mBackgroundBox and updateUserProfile.
        mActivity = activity as VipInfoActivity
        view = inflater.inflate(R.layout.fragment_viphead, container, false)
        setViewId()
        setListener()
        return view
    }

    private fun setViewId() {
        tvUse = view.findViewById(R.id.tv_use)
        rvSpace = view.findViewById(R.id.rv_rechargeinfo)
        rvSpace.isNestedScrollingEnabled = false
        rvSpace.isFocusable = false
        rvSpace.layoutManager = GridLayoutManager(activity, 3)
        rvSpace.addItemDecoration(
            LinearLayouDecoration(
                activity,
                2,
                R.dimen.border8,
                R.color.transparent
            )
        )
    }

    fun setListener() {
        //修改Item动画
        val changeAnimation = rvSpace.itemAnimator
        // A zero change duration makes the notifyDataSetChanged after each tap redraw the
        // selection at once instead of animating it.
        if (changeAnimation != null) {
            changeAnimation.changeDuration = 0
        }
        adapter = VipHeadAdapter(activity)
        rvSpace.adapter = adapter//设置适配器
        afterCreate()
        tvUse.setOnClickListener {
            // Non-VIP users may apply only the first frame, index 0; any other pick, or none at
            // all (-1), shows the VIP prompt and stops. Example: not VIP with selectPosition 2
            // gives 2 != 0, so nothing is sent.
            if (!LifeCache.isVip() && selectPosition != 0) {
                if (activity is VipInfoActivity) {
                    val vipInfoActivity = activity as VipInfoActivity
                    vipInfoActivity.toastVipInfo()
                }
                return@setOnClickListener
            }
            //提交选中的头像框
            for (index in 0 until mList.size) {
                if (mList[index].isSelect) {
                    val request = UserProfileRequest()
                    request.backgroundBox = mList[index].id
                    LifeCache.getUserProfile()?.data?.backgroundBox = mList[index].id
                    mActivity.updateUserProfile(request)
                }
            }
            FFApplication.showToast(getString(R.string.vip_avatar_modified))
            adapter.notifyDataSetChanged()
        }
    }

    private var selectPosition = -1
    private val mList = ArrayList<VIPBgResponse>()
    /**
     * Builds one item per index of BACKGROUND_BOX_RID, taking the id from BACKGROUND_BOX and the
     * name from BACKGROUND_BOX_NAME, so those two arrays need at least as many entries. The item
     * whose id equals the activity's mBackgroundBox starts selected; if none matches,
     * selectPosition keeps its earlier value, -1 on first run.
     */
    fun afterCreate() {
        mList.clear()
        for (index in BgConstant.BACKGROUND_BOX_RID.indices) {
            val item = VIPBgResponse()
            item.id = BgConstant.BACKGROUND_BOX[index]
            item.url = BgConstant.BACKGROUND_BOX_RID[index]
            item.name = getString(BgConstant.BACKGROUND_BOX_NAME[index])
            item.isSelect = BgConstant.BACKGROUND_BOX[index] == mActivity.mBackgroundBox
            if (item.isSelect) {
                selectPosition = index
            }
            // mList was cleared above, so it holds one item per frame.
            mList.add(item)
        }
        adapter.setData(mList)
    }

    /**
     * An inner class, so its tap handler can write the fragment's selectPosition.
     */
    inner class VipHeadAdapter(private val context: Context?) : BaseRecyclerAdapter<VipBgViewHolder>() {
        private val mData: MutableList<VIPBgResponse> = mutableListOf()

        fun addData(data: List<VIPBgResponse>?) {
            if (null != data) {
                // addAll stores references, not copies, so these are the very objects in the
                // fragment's mList.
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
                .inflate(R.layout.my_vip_head_item, parent, false)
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
            holder.tvName?.text = mData[position].name
            FFImageLoader.loadImage(context, holder.imgGrid, mData[position].url)
            if (mData[position].isSelect) {
                holder.imgSelectOne?.visibility = View.VISIBLE
                holder.clGridItem?.setBackgroundResource(R.drawable.vip_head_true)
            } else {
                holder.imgSelectOne?.visibility = View.INVISIBLE
                holder.clGridItem?.setBackgroundResource(R.drawable.vip_head_false)
            }
            // imgSelectTwo is hidden only on the first item, the one the non-VIP check lets
            // through.
            if (position == 0) {
                holder.imgSelectTwo?.visibility = View.GONE
            } else {
                holder.imgSelectTwo?.visibility = View.VISIBLE
            }
            // A tap marks only this position as selected and records it in selectPosition; nothing
            // is saved until the use button is pressed.
            holder.clGridItem?.setOnClickListener {
                for (index in mData.indices) {
                    mData[index].isSelect = index == position
                }
                selectPosition = position
                notifyDataSetChanged()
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
