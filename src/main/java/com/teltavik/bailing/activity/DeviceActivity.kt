/*
 * Lists login records for the device id. findView sets up the RecyclerView and creates the
 * adapter. afterCreate posts the device id from PhoneInfoUtils and, on a code 200 reply, hands the
 * records to the adapter, which replaces its rows. The first row shows the tvSelect view and every
 * other row hides it.
 */
package com.teltavik.bailing.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.DeviceViewHolder
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.model.LoginRecordResponse
import com.teltavik.bailing.util.PhoneInfoUtils
import com.teltavik.bailing.widget.LinearLayouDecoration

class DeviceActivity : BaseActivity() {
    private lateinit var rvDevice: RecyclerView
    /**
     * Assigned in findView; the reply callback in afterCreate calls setData on it, so findView
     * must have run before a reply arrives.
     */
    lateinit var adapter: DeviceAdapter
    override fun getContentViewId(): Int {
        return R.layout.activity_device
    }

    override fun findView() {
        setTitle(getString(R.string.account_login_device))
        rvDevice = findViewById(R.id.rv_device);
        rvDevice!!.isNestedScrollingEnabled = false
        rvDevice!!.isFocusable = false
        rvDevice!!.layoutManager = LinearLayoutManager(this)
        rvDevice!!.addItemDecoration(
            LinearLayouDecoration(
                this, 2, R.dimen.border18,
                R.color.transparent
            )
        )
        rvDevice!!.itemAnimator!!.changeDuration = 0
        adapter = DeviceAdapter(this@DeviceActivity)
        rvDevice!!.adapter = adapter

    }

    override fun setListener() {}

    override fun afterCreate() {
        val param = JSONObject()
        // deviceId is the only request field and holds the imei value reported by PhoneInfoUtils
        // for this context.
        param["deviceId"] = PhoneInfoUtils(this).imei
        post(Url.listLoginRecord, "", LoginRecordResponse::class.java, object : FFNetWorkCallBack<LoginRecordResponse>() {
            override fun onFail(response: LoginRecordResponse?): Boolean {
                return false
            }

            override fun onSuccess(response: LoginRecordResponse) {
                // Only code 200 updates the list; any other code leaves the current rows
                // unchanged.
                if (response.code==200){
                   adapter!!.setData(response.data);
                }
            }

        },param)
    }
    inner class DeviceAdapter(private val context: Context) :
        BaseRecyclerAdapter<DeviceViewHolder>() {
        private val mData: MutableList<LoginRecordResponse.DataBean> = ArrayList()
        /**
         * Null input is ignored; otherwise the records are appended and the whole list is redrawn.
         */
        fun addData(data: List<LoginRecordResponse.DataBean>?) {
            if (data != null) {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        /**
         * Clearing before adding makes each reply replace the rows, so calling it again does not
         * duplicate records.
         */
        fun setData(data: List<LoginRecordResponse.DataBean>?) {
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            isItem: Boolean
        ): DeviceViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.device_item, parent, false)
            val holder = DeviceViewHolder(view)
            holder.setIsRecyclable(false)
            return holder
        }

        override fun getViewHolder(view: View): DeviceViewHolder {
            return DeviceViewHolder(view)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int, isItem: Boolean) {
            // Each view is checked for null before use, so a row missing one of these views still
            // fills in the others.
            if (holder.tvName != null) {
                holder.tvName.text = mData[position]!!.deviceName
            }
            if(holder.tvTime != null){
                // The time line is the login-time label followed by createTime as formatted by
                // FFUtils.dealDateFormat.
                holder.tvTime.text =getString(R.string.account_login_time) + FFUtils.dealDateFormat(
                    mData[position]!!.createTime
                )
            }
            if (holder.tvIp != null) {
                holder.tvIp.text = getString(R.string.account_login_ip)+mData[position]!!.ip
            }
            // Position 0 is the only row that shows tvSelect; both branches set visibility, so a
            // row bound again always ends up in the right state.
            if (position==0){
                if (holder.tvSelect != null) {
                    holder.tvSelect.visibility = View.VISIBLE
                }
            }else{
                if (holder.tvSelect != null) {
                    holder.tvSelect.visibility = View.GONE
                }
            }
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * Returns the position, so no two rows share a view type value.
         */
        override fun getAdapterItemViewType(position: Int): Int {
            return position
        }
    }
}
