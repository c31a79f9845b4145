/*
 * Lets the user pick a background box from a three-column grid built from
 * BgConstant.BACKGROUND_BOX, with the host SelectAvatarActivity's current choice preselected. The
 * use button blocks non-VIP users from anything but the first entry. It then writes each entry
 * flagged as selected into the cached profile and passes a profile request to the activity. The
 * host activity must be set before the list is built, because building it reads and may set the
 * activity's backgroundBox.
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

class DecorationFragment : BaseFragment() {
    private var dataBinding: FragmentPortraitBinding? = null
    private val adapter: PortraitAdapter by lazy { PortraitAdapter() }
    private val mList = java.util.ArrayList<VIPBgResponse>()
    private var mActivity: SelectAvatarActivity? = null
    /**
     * -1 means no choice yet. It is set by item clicks and by afterCreate, and only the VIP check
     * in the use handler reads it.
     */
    private var selectPosition = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws ClassCastException if the host is another activity. This must come before
        // initData, which reads mActivity.
        mActivity = activity as SelectAvatarActivity
        dataBinding = FragmentPortraitBinding.inflate(inflater, container, false)
        initView()
        initData()
        return dataBinding!!.root
    }

    private fun initView() {
        dataBinding?.rvPortrait?.let {
            it.isNestedScrollingEnabled = false
            it.isFocusable = false
            it.layoutManager = GridLayoutManager(activity, 3)
            it.addItemDecoration(LinearLayouDecoration(activity, 2, R.dimen.border8, R.color.transparent))
            // A zero change duration removes the change animation when rows are redrawn.
            it.itemAnimator?.run { changeDuration = 0 }
            adapter.setOnItemClick { position -> selectPosition = position }
            it.adapter = adapter
        }
        dataBinding?.tvUse?.setOnClickListener {
            // Non-VIP users may apply only entry 0. For example, selectPosition 2 shows the VIP
            // notice and returns, and -1 is blocked as well.
            if (!LifeCache.isVip && selectPosition != 0) {
                mActivity?.toastVipInfo(it)
                return@setOnClickListener
            }
            var i = 0
            val size = mList.size
            // Every entry flagged isSelect triggers its own update, chosen by the flag rather than
            // by selectPosition. The success toast shows even if no entry is flagged.
            while (i < size) {
                if (mList[i].isSelect) {
                    updateUserProfile(i)
                }
                i++
            }
            FFApplication.showToast(getString(R.string.ornament_has_been_modified))
            adapter.notifyDataSetChanged()
        }
    }

    private fun updateUserProfile(i: Int) {
        // Index i maps to BACKGROUND_BOX directly because afterCreate builds mList from that array
        // in the same order.
        val userProfileRequest = UserProfileRequest(backgroundBox = BgConstant.BACKGROUND_BOX[i])
        // The cached profile is changed before the request is handed to the activity.
        LifeCache.userProfile?.data?.backgroundBox = BgConstant.BACKGROUND_BOX[i]
        mActivity?.updateUserProfile(userProfileRequest)
    }

    private fun initData() {
        afterCreate()
    }

    private fun afterCreate() {
        mList.clear()
        for (i in BgConstant.BACKGROUND_BOX.indices) {
            val bg = VIPBgResponse()
            bg.id = BgConstant.BACKGROUND_BOX[i]
            // Indexed in parallel with BACKGROUND_BOX, so this array must be at least as long.
            bg.url = BgConstant.BACKGROUND_BOX_D_RID[i]
            // Without an existing choice, the activity defaults to the first entry, which makes
            // entry 0 preselected. Only the first pass through the loop can take this branch.
            if (mActivity?.backgroundBox == null) {
                mActivity?.backgroundBox = BgConstant.BACKGROUND_BOX[0]
            }
            bg.isSelect = BgConstant.BACKGROUND_BOX[i] == mActivity?.backgroundBox
            // If no entry matches, selectPosition keeps its previous value, since the list is
            // rebuilt without resetting it.
            if (bg.isSelect) selectPosition = i
            mList.add(bg)
        }
        adapter.setData(mList)
    }

}
