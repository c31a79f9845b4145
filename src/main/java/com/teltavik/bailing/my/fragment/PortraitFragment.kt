/*
 * Lets the user pick an avatar from the fixed BgConstant.USER_ICON list, shown in a three-column
 * grid, and expects its host to be SelectAvatarActivity. When the view is created, it builds one
 * VIPBgResponse per icon, pairing each USER_ICON entry with the USER_ICON_RID entry at the same
 * index. The entry equal to the activity's profileImgUrl is marked selected. Tapping an item
 * records its position. The use button either shows the VIP notice or, for each selected entry,
 * updates the cached profile and sends a profile request through the activity.
 */
package com.teltavik.bailing.my.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.databinding.FragmentPortraitBinding
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.model.VIPBgResponse
import com.teltavik.bailing.model.bean.UserProfileRequest
import com.teltavik.bailing.my.activity.SelectAvatarActivity
import com.teltavik.bailing.my.adapter.PortraitAdapter
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.widget.LinearLayouDecoration

/**
 * 头像
 */
class PortraitFragment : BaseFragment() {

    private var dataBinding: FragmentPortraitBinding? = null
    private var mActivity: SelectAvatarActivity ?=null
    private val mList = ArrayList<VIPBgResponse>()
    private val adapter: PortraitAdapter by lazy { PortraitAdapter() }
    /**
     * -1 means no item matched the activity's profileImgUrl; position 0, the first icon, is the
     * only one allowed without VIP.
     */
    private var selectPosition = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The as cast throws ClassCastException if the fragment is attached to any other activity.
        mActivity = activity as SelectAvatarActivity
        dataBinding = FragmentPortraitBinding.inflate(inflater, container, false)
        initView()
        initData()
        return dataBinding?.root!!
    }

    /**
     * 初始化视图
     */
    private fun initView() {

        dataBinding?.rvPortrait?.isNestedScrollingEnabled = false
        dataBinding?.rvPortrait?.isFocusable = false
        // 设置布局管理器
        dataBinding?.rvPortrait?.layoutManager = GridLayoutManager(activity, 3)
        // 添加装饰类
        dataBinding?.rvPortrait?.addItemDecoration(
            LinearLayouDecoration(
                activity, 2,
                R.dimen.border8, R.color.transparent
            )
        )
        dataBinding?.rvPortrait?.itemAnimator?.changeDuration = 0
        adapter.setOnItemClick { position ->
            selectPosition = position
        }
        dataBinding?.rvPortrait?.adapter = adapter
        // Example: a non-VIP user with selectPosition 2 gets the VIP notice, while selectPosition
        // 0 lets the change through; the loop then reads the isSelect flags in mList, not
        // selectPosition.
        dataBinding?.tvUse?.setOnClickListener { view ->
            if (!LifeCache.isVip() && selectPosition != 0) {
                mActivity?.toastVipInfo(view)
            } else {
                //如果被选择则跟用户信息id进行绑定
                for (index in mList.indices) {
                    if (mList[index].isSelect) {
                        updateUserProfile(index)
                    }
                }
                FFApplication.showToast(getString(R.string.portrait_has_been_modified))
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 修改头像
     * */
    private fun updateUserProfile(index: Int) {
        val userProfileRequest = UserProfileRequest(profileImgUrl = BgConstant.USER_ICON[index])
        LifeCache.userProfile?.data?.profileImgUrl = BgConstant.USER_ICON[index]
        mActivity?.updateUserProfile(userProfileRequest)
    }


    private fun initData() {
        afterCreate()
    }

    /**
     * 初始化数据
     */
    private fun afterCreate() {
        mList.clear()
        val length = BgConstant.USER_ICON.size
        // USER_ICON_RID is read with the same index, so it must hold at least as many entries as
        // USER_ICON.
        for (i in 0 until length) {
            val record00 = VIPBgResponse()
            record00.id = BgConstant.USER_ICON[i]
            record00.url = BgConstant.USER_ICON_RID[i]
            // A missing profileImgUrl on the activity is set to the first icon, so the first item
            // becomes selected and selectPosition becomes 0.
            if(mActivity?.profileImgUrl == null){
                mActivity?.profileImgUrl = BgConstant.USER_ICON[0]
            }
            record00.isSelect = BgConstant.USER_ICON[i] == mActivity?.profileImgUrl
            if(record00.isSelect){
                selectPosition = i
            }
            mList.add(record00)
        }

        adapter.setData(mList)

    }

}
