/*
 * Builds the account page: it inflates the layout, sets top margins by screen height, and sends
 * every tappable view to one click handler that dispatches by view id. Each resume re-checks login
 * state from preferences and switches between the guest views and the logged-in views. The profile
 * is read from LifeCache, or fetched through Bizz and then redrawn. The two-entry userConsume list
 * is shared state: getConsumeInfo fills its totals and updateProfile fills its labels.
 * onCreateView must run first, because it assigns the root view and the lateinit fields, seeds
 * userConsume, and registers the message observer that onResume later triggers.
 */
package com.teltavik.bailing.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.alibaba.fastjson.JSONObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.AvatarManageActivity
import com.teltavik.bailing.activity.ContactUsActivity
import com.teltavik.bailing.activity.LoginActivity
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.activity.MyRechargeActivity
import com.teltavik.bailing.activity.SettingActivity
import com.teltavik.bailing.activity.VipInfoActivity
import com.teltavik.bailing.activity.WebActivity
import com.teltavik.bailing.config.BaseFragment
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.UserProfileRequest
import com.teltavik.bailing.model.UserTotalresponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.my.activity.MsgListActivity
import com.teltavik.bailing.widget.DialogManager
import com.teltavik.bailing.widget.PopRecharge

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * One onClick method serves every listener set in onCreateView and tells the views apart by id, so
 * a new tappable view needs a branch there.
 */
class MyFragment : BaseFragment(), View.OnClickListener {

    /**
     * Index 0 holds the charge entry and index 1 the monthly entry. Each onCreateView run appends
     * two fresh entries, and only indexes 0 and 1 are ever read or written.
     */
    private val userConsume: MutableList<UserTotalresponse.DataBean> = ArrayList<UserTotalresponse.DataBean>()

    /**
     * Nothing shown here changes it, so gotoVipInfo always sends the string "0" as the "tab"
     * extra.
     */
    private var tabPosition = 0

    /**
     * These lateinit views are assigned in onCreateView, and onResume, updateProfile and
     * getMsgList read them. Reading one before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var llUserInfo: LinearLayout
    private lateinit var llTourist: LinearLayout
    private lateinit var llBuy2: ConstraintLayout
    private lateinit var tvName: TextView
    private lateinit var tvMessageCount: TextView
    /**
     * This is the inflated root, and every later findViewById goes through it rather than through
     * the Fragment's own view lookup.
     */
    private lateinit var view: View
    private lateinit var myOrder: TextView
    private lateinit var tvSubscriptionExpire: TextView


    /**
     * Holds the last profile whose code was 200, stored by updateProfile. It stays null until
     * then, and in that case gotoVipInfo does nothing.
     */
    private var response: UserProfileRequest? = null

    /**
     * Inflates the page, wires the listeners, seeds userConsume and subscribes to the message
     * refresh event. Data loading is left to onResume.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This must be assigned before adjustLayoutForScreenSize, which looks up its children
        // through this field.
        this.view = inflater.inflate(R.layout.fragment_my, container, false)

        // Hiệu chỉnh layout theo kích thước màn hình
        adjustLayoutForScreenSize()

        var iv = view.findViewById<ImageView>(R.id.img_setting_bg)
        val llMessage = view.findViewById<LinearLayout>(R.id.llMessage)
        tvMessageCount = view.findViewById(R.id.tv_message_count)
        tvSubscriptionExpire = view.findViewById(R.id.tv_subscription_expire)
        val llKefu = view.findViewById<LinearLayout>(R.id.ll_kefu)
        llBuy2 = view.findViewById(R.id.ll_buy_2)
        val tvbuy2 = view.findViewById<TextView>(R.id.tv_buy_2)
        val imgLoginAvatar = view.findViewById<ImageView>(R.id.clHead)
        tvName = view.findViewById(R.id.tv_name)
        llTourist = view.findViewById(R.id.ll_tourist)
        llUserInfo = view.findViewById(R.id.ll_userinfo)
        myOrder = view.findViewById(R.id.tv_my_order)
        val imgVipBanner = view.findViewById<ImageView>(R.id.img_vip_banner)
        imgVipBanner.setOnClickListener(this)
        imgLoginAvatar.setOnClickListener(this)
        // img_login_avatar is shown to guests and clHead to logged-in users. onResume toggles the
        // two, and both share this click handler.
        view.findViewById<ImageView>(R.id.img_login_avatar).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_please_login).setOnClickListener(this)
        iv.setOnClickListener(this)
        llKefu.setOnClickListener(this)
        tvbuy2.setOnClickListener(this)
        llMessage.setOnClickListener(this)

        // Click listeners for the privacy and contact us sections
        view.findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_contact_us).setOnClickListener(this)

        // Seeds the two entries that getConsumeInfo and updateProfile index directly. Without
        // them, [0] and [1] would throw IndexOutOfBoundsException.
        userConsume.add(UserTotalresponse.DataBean())
        userConsume.add(UserTotalresponse.DataBean())

        // A non-null container is required here, because the event needs a context. A null
        // container throws NullPointerException.
        MobclickAgent.onEvent(container!!.context, "Event_Mine_Page")

        // A plain tap goes through onClick's login gate and then opens MyRechargeActivity, while a
        // long press takes the separate listener below.
        view.findViewById<LinearLayout>(R.id.ll_my_order).setOnClickListener(this)

        // 添加长按事件：长按my_order区域在3个弹窗之间循环切换
        var currentDialogIndex = 0
        // The counter is captured by this lambda and lives as long as the listener. It moves 0 → 1
        // → 2 → 0 through the modulo, so three long presses show all three dialogs in order.
        view.findViewById<LinearLayout>(R.id.ll_my_order).setOnLongClickListener {
            when (currentDialogIndex) {
                0 -> {
                    // 弹窗1：包月成功
                    DialogManager.showSubscriptionSuccessDialog(requireContext(), "2025年08月26日")
                }
                1 -> {
                    // 弹窗2：包月到期
                    DialogManager.showSubscriptionExpiredDialog(requireContext(), "2025年08月26日") {
                        // 点击续费按钮的回调
                        Toast.makeText(requireContext(), "点击了续费按钮", Toast.LENGTH_SHORT).show()
                    }
                }
                2 -> {
                    // 弹窗3：到期提醒
                    DialogManager.showExpiringSoonDialog(requireContext(), "2025年08月26日") {
                        // 点击续费按钮的回调
                        Toast.makeText(requireContext(), "点击了续费按钮", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // 切换到下一个弹窗
            currentDialogIndex = (currentDialogIndex + 1) % 3
            // Returning true consumes the long press, so no ordinary click fires after it.
            true
        }

        // The observer is tied to this fragment's lifecycle. It reacts to the true that onResume
        // posts for logged-in users and then refreshes the unread badge. A null payload throws at
        // the non-null assertion.
        LiveEventBus.get<Boolean?>("MESSAGE_LIST_POST", Boolean::class.java)
            .observe(this) { flag ->
                if (flag!!) {
                    getMsgList()
                }
            }


        return this.view
    }

    /**
     * Redraws the profile from cache at once and again after Bizz.remainDays answers. It then
     * picks the guest layout or the logged-in layout. A user counts as a guest when the "tourist"
     * flag is set or no "RefreshToken" is stored; onClick's gate checks "token" instead.
     */
    override fun onResume() {
        super.onResume()
        this.updateProfile()
        // The callback ignores the value it receives and simply reruns updateProfile, so the
        // expiry label is drawn a second time.
        Bizz!!.remainDays { data -> updateProfile() }

        val tourist = PreUtils.getBoolean("tourist", false)
        // Guest branch: it shows the login prompt and the generic avatar and hides the name, the
        // user info and the message count.
        if (tourist || PreUtils.getString("RefreshToken", null) == null) {
            val imgLoginAvatar = view.findViewById<ImageView>(R.id.img_login_avatar)


            imgLoginAvatar.setVisibility(View.VISIBLE)
            view.findViewById<ImageView>(R.id.clHead).setVisibility(View.GONE)
            view.findViewById<TextView>(R.id.tv_please_login).setVisibility(View.VISIBLE)
            view.findViewById<TextView>(R.id.tv_name).setVisibility(View.GONE)
            llTourist.setVisibility(View.VISIBLE)
            llUserInfo.setVisibility(View.GONE)
            llBuy2.setVisibility(View.GONE)
            tvMessageCount.setVisibility(View.GONE)

            // Guests still see any avatar saved in preferences, because the avatar is read from
            // local storage and not from the profile.
            loadUserAvatar(imgLoginAvatar)
        } else {
            view.findViewById<ImageView>(R.id.img_login_avatar).setVisibility(View.GONE)
            view.findViewById<ImageView>(R.id.clHead).setVisibility(View.VISIBLE)
            view.findViewById<TextView>(R.id.tv_please_login).setVisibility(View.GONE)
            view.findViewById<TextView>(R.id.tv_name).setVisibility(View.VISIBLE)
            llTourist.setVisibility(View.GONE)
            llUserInfo.setVisibility(View.VISIBLE)
            // llBuy2 is hidden in both branches.
            llBuy2.setVisibility(View.GONE)

            // Fetches the totals for userConsume. Posting true then reaches the observer
            // registered in onCreateView, which loads the unread count.
            getConsumeInfo()
            LiveEventBus.get<Any?>("MESSAGE_LIST_POST").post(true)
        }
    }


    /**
     * POSTs with a null body through the hosting FFBaseActivity; any other host makes the cast
     * throw. On code 200 it copies the same four totals into both entries. It redraws nothing
     * itself, so the values appear when updateProfile next calls setConsumeInfo.
     */
    private fun getConsumeInfo() {
        (this.activity as FFBaseActivity?)!!.post(
            Url.getUserAccountTotalData(),
            null,
            UserTotalresponse::class.java, object : FFNetWorkCallBack<UserTotalresponse?>() {
                override fun onSuccess(response: UserTotalresponse?) {
                    // A null response throws here, and any code other than 200 leaves userConsume
                    // untouched.
                    if (response!!.code == 200) {
                        val userProfile = LifeCache.getUserProfile()
                        if (userProfile != null) {
                            userProfile.data.vipInfo.isIsVip
                        }

                        // Both entries receive identical figures, so the tab labels, not the
                        // numbers, are what tell them apart.
                        userConsume[0].saveAmount =
                            response.data.saveAmount
                        userConsume[0].consumerAmount =
                            response.data.consumerAmount
                        userConsume[0].readingBookCount =
                            response.data.readingBookCount
                        userConsume[0].readingTime =
                            response.data.readingTime

                        userConsume[1].saveAmount =
                            response.data.saveAmount
                        userConsume[1].consumerAmount =
                            response.data.consumerAmount
                        userConsume[1].readingBookCount =
                            response.data.readingBookCount
                        userConsume[1].readingTime =
                            response.data.readingTime
                    }
                }

                // On failure nothing is written, and the previous totals remain.
                override fun onFail(response: UserTotalresponse?): Boolean {
                    return false
                }
            })
    }

    /**
     * Only the list's emptiness is checked. The shown text comes from LifeCache.getBalance()
     * formatted into the recharge_tickets string, and the buy button only logs an analytics event.
     */
    private fun setConsumeInfo(tabtitles: List<UserTotalresponse.DataBean>) {
        if (tabtitles.isEmpty()) return

        val tvAccount = view.findViewById<TextView>(R.id.tv_account)
        val btnBuy = view.findViewById<TextView>(R.id.tv_buy)

        val ticketCount = String.format(
            getString(R.string.recharge_tickets),
            LifeCache.getBalance()
        )
        tvAccount.setText(ticketCount)

        val index = 0
        btnBuy.setOnClickListener(View.OnClickListener {
            if (index == 0) {
                context?.let { MobclickAgent.onEvent(it, "My_spend_android") }
            }
        })
    }


    /**
     * Privacy, contact-us, customer-service and settings taps are handled first and return early,
     * so they work without login. Every id after the gate needs a stored token and no tourist
     * flag; otherwise the tap opens LoginActivity instead.
     */
    override fun onClick(v: View) {
        // Handle privacy
        if (v.id == R.id.ll_privacy) {
            val intent = Intent(requireContext(), WebActivity::class.java)
            // The page address is Url.root with a fixed relative path appended, so it follows
            // whatever root the config holds.
            intent.putExtra("WEB_URL", Url.root + "/h5/androidPrivacy.html")
            intent.putExtra("WEB_NAME", getString(R.string.setting_agreement_privacy))
            startActivity(intent)
            return
        }
        // Handle contact us
        if (v.id == R.id.ll_contact_us) {
            startActivity(Intent(requireContext(), ContactUsActivity::class.java))
            context?.let { MobclickAgent.onEvent(it, "Say_help_android") }
            return
        }

        // Handle customer service
        if (v.id == R.id.ll_kefu) {
            val intent = Intent(getActivity(), WebActivity::class.java)
            intent.putExtra("WEB_URL", Url.getHelp())
            intent.putExtra("WEB_NAME", getString(R.string.service_and_help))
            startActivity(intent)
            context?.let { MobclickAgent.onEvent(it, "Say_help_android") }
            return
        }

        // Handle contact us
        if (v.id == R.id.ll_contact_us) {
            startActivity(Intent(requireContext(), ContactUsActivity::class.java))
            context?.let { MobclickAgent.onEvent(it, "Say_help_android") }
        }

        // Handle setting
        if (v.id == R.id.img_setting_bg) {
            // A failure to start SettingActivity is logged and swallowed, so the tap does nothing
            // rather than crashing the page.
            try {
                val intent = Intent()
                intent.setClass(requireActivity(), SettingActivity::class.java)
                startActivity(intent)
                Log.d("MyFragment", "Setting button clicked, starting SettingActivity")
            } catch (e: Exception) {
                Log.e("MyFragment", "Error starting SettingActivity: " + e.message)
                e.printStackTrace()
            }
            return
        }

        // This is the login gate: a set "tourist" flag or an empty "token" opens the login screen
        // and stops, whatever view was tapped.
        if ((PreUtils.getBoolean("tourist", false) || StUtils.isEmpty(
                PreUtils.getString(
                    "token",
                    ""
                )
            ))
        ) {
            startActivity(Intent(getActivity(), LoginActivity::class.java))
            return
        }
        if (v.id == R.id.clHead) {
            val intent = Intent(getActivity(), AvatarManageActivity::class.java)
            startActivity(intent)
        } else if (v.id == R.id.ll_kefu) {
            val intent = Intent(getActivity(), WebActivity::class.java)
            intent.putExtra("WEB_URL", Url.getHelp())
            intent.putExtra("WEB_NAME", getString(R.string.service_and_help))
            startActivity(intent)
            context?.let { MobclickAgent.onEvent(it, "Say_help_android") }
        } else if (v.id == R.id.ll_contact_us) {
            startActivity(Intent(requireContext(), ContactUsActivity::class.java))
            context?.let { MobclickAgent.onEvent(it, "Say_help_android") }
        } else if (v.id == R.id.img_login_avatar) {
            if ((PreUtils.getBoolean("tourist", false) || StUtils.isEmpty(
                    PreUtils.getString(
                        "token",
                        ""
                    )
                ))
            ) {
                startActivity(Intent(getActivity(), LoginActivity::class.java))
            } else {
                val intent = Intent(getActivity(), AvatarManageActivity::class.java)
                startActivity(intent)
            }
        } else if (v.id == R.id.tv_please_login) {
            startActivity(Intent(getActivity(), LoginActivity::class.java))
        } else if (v.id == R.id.tv_buy_2) {
            // The buy button under the guest section leads to login rather than to a purchase
            // screen.
            startActivity(Intent(getActivity(), LoginActivity::class.java))
        } else if (v.id == R.id.llMessage) {
            startActivity(Intent(getActivity(), MsgListActivity::class.java))
        } else if (v.id == R.id.ll_my_order) {
            startActivity(Intent(getActivity(), MyRechargeActivity::class.java))
        } else if (v.id == R.id.img_vip_banner) {
            // The recharge popup opens with an empty completion callback, so this page does not
            // refresh after a purchase made there.
            var popup = PopRecharge();
            popup.popup(requireActivity(), {

            });
        }
    }

    /**
     * Needs LoginUtils.isLogin and a cached profile with data. It copies the avatar, box, theme
     * and background fields into extras for VipInfoActivity.
     */
    private fun gotoVipInfo() {
        if (!LoginUtils.isLogin(activity)) {
            return
        }

        // This local copy shadows the field, so the null check and the reads below all use the
        // same snapshot.
        var response = response
        if (response?.data != null) {
            val intent = Intent()
            intent.setClass(requireActivity(), VipInfoActivity::class.java)
            intent.putExtra("tab", tabPosition.toString())
            intent.putExtra("ProfileImgUrl", response!!.data.profileImgUrl)
            intent.putExtra("backgroundBox", response!!.data.backgroundBox)
            intent.putExtra("Theme", response!!.data.theme)
            intent.putExtra("Background", response!!.data.background)
            startActivity(intent)
        }
    }

    /**
     * On a cache miss it asks Bizz for the profile, then reruns itself from the callback and
     * returns. Only code 200 updates the page. Everything after the name and VIP handling (consume
     * labels, cached response, avatars, MainActivity backgrounds) runs in that order each time.
     */
    fun updateProfile() {
        val response = LifeCache.getUserProfile()

        if (response == null) {
            Bizz!!.getUserProfile({ resp -> updateProfile() }, 0)
            return
        }

        if (response!!.code == 200) {
            val monthSubscribeInfo = response!!.data.monthSubscribeInfo

            val vipInfo = response!!.data.vipInfo
            // The VIP flag is mirrored into LifeCache for other screens before any view work.
            LifeCache.isVip = vipInfo.isIsVip
            val name = response!!.data.nickname
            // Empty names, the exact placeholder, or names starting with either listed prefix show
            // a fixed label and open the edit dialog when tapped. A real name removes that click
            // listener.
            if (!name.isNullOrEmpty() && name != "用户" && !name.startsWith("用户") && !name.startsWith("书友")) {
                tvName.setText(name)
                tvName.setOnClickListener(null)
            } else {
                tvName.setText("我的昵称")
                tvName.setOnClickListener(View.OnClickListener { showEditNicknameDialog() })
            }
            userConsume[0].type = getString(R.string.charge)
            userConsume[1].type = getString(R.string.charge_buy_monthly)

            if (vipInfo.isIsVip) {
                userConsume[1].isMonth = true
                // The monthly entry's caption takes the subscription's expiredTime, converted by
                // FFUtils.stringToDate, through the my_my_vip format string.
                val time = String.format(
                    getString(R.string.my_my_vip),
                    FFUtils.stringToDate(monthSubscribeInfo.expiredTime.toString())
                )
                userConsume[1].time = time

                // expiredAt is used as epoch milliseconds by Date(long). A value of 0 or below
                // hides the label, and a positive one is shown as yyyy/MM/dd in the device locale.
                val expiredAt = LifeCache.getRemainDays().expiredAt
                if (expiredAt > 0) {
                    val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                    val expiryDate = sdf.format(Date(expiredAt))
                    tvSubscriptionExpire.setVisibility(View.VISIBLE)
                    tvSubscriptionExpire.setText("至" + expiryDate + "到期")
                    // 设置文字颜色为灰色
                    tvSubscriptionExpire.setTextColor(getResources().getColor(R.color.text_hui))
                } else {
                    tvSubscriptionExpire.setVisibility(View.GONE)
                }
            } else {
                userConsume[1].isMonth = false
                userConsume[1].time = getString(R.string.my_my_monthly)
                tvSubscriptionExpire.setVisibility(View.GONE)
            }
            // The response is cached before setAllBg, and setAllBg reads the VIP flag from the
            // same object.
            setConsumeInfo(userConsume)
            this.response = response
            setAllBg(response)
            MainActivity.refreshAllBg();

        }

    }





    /**
     * Opens a centered popup prefilled only with a real nickname. Confirm trims the input; an
     * empty result shows a toast and keeps the popup open. Otherwise it POSTs {"nickname":
     * newName}, and on success it refetches the profile and redraws the page.
     */
    private fun showEditNicknameDialog() {
        val root = View.inflate(requireContext(), R.layout.security_nickname_pop, null)
        val etViews = root.findViewById<EditText>(R.id.et_views)
        val tvQuxiao = root.findViewById<TextView>(R.id.tv_quxiao)
        val tvQueding = root.findViewById<TextView>(R.id.tv_queding)
        val up = LifeCache.getUserProfile()
        val oldName = up?.data?.nickname ?: ""
        if (oldName.length > 0 && oldName != "用户" && !oldName.startsWith(
                "用户"
            ) && !oldName.startsWith("书友")
        ) {
            etViews.setText(oldName)
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The true flag makes the popup
        // focusable, so the EditText can take keyboard input.
        val window = PopupWindow(root, -1, -2, true)
        window.setAnimationStyle(R.style.comment_dialog)
        window.setTouchable(true)
        window.setOnDismissListener(PopupWindow.OnDismissListener { })
        // A transparent drawable is set so the layout's own background is all that shows.
        window.setBackgroundDrawable(ColorDrawable(0))
        // The popup is anchored to the fragment's root, so it needs onCreateView to have run.
        window.showAtLocation(view, Gravity.CENTER, 0, 0)
        tvQuxiao.setOnClickListener(View.OnClickListener { window.dismiss() })
        tvQueding.setOnClickListener(View.OnClickListener {
            val newName = etViews.getText().toString().trim()
            if (newName.length == 0) {
                Toast.makeText(requireContext(), "昵称不能为空", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            val json = JSONObject()
            json.put("nickname", newName)
            (requireActivity() as FFBaseActivity).post(
                Url.getUpdateUserProfile(),
                "",
                String::class.java,
                object : FFNetWorkCallBack<String>() {
                    public override fun onSuccess(response: String) {
                        // Success means the response's code field is 200. On any other
                        // reply the popup stays open for another try.
                        if (runCatching { JSONObject.parseObject(response)?.getIntValue("code") == 200 }.getOrDefault(false)) {
                            Toast.makeText(requireContext(), "昵称修改成功", Toast.LENGTH_SHORT).show()
                            window.dismiss()
                            // Refetching the profile before updateProfile makes the new nickname
                            // appear instead of the cached old one.
                            Bizz!!.getUserProfile({ response -> updateProfile() })
                        } else {
                            Toast.makeText(requireContext(), "昵称修改失败", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Unlike an unparsable success reply, a network failure also closes the popup,
                    // so the user must reopen it to retry.
                    public override fun onFail(response: String?): Boolean {
                        Toast.makeText(requireContext(), "昵称修改失败", Toast.LENGTH_SHORT).show()
                        window.dismiss()
                        return false
                    }
                },
                json
            )
        })
    }

    /**
     * 加载用户头像
     */
    private fun loadUserAvatar(imageView: ImageView) {
        // Reads the avatar choice from preferences. Type 0 stores "default_avatar_N" with N from 0
        // to 5: for example "default_avatar_3" becomes 3, which maps to av4, while a non-numeric
        // suffix gives -1 and falls back to my_avatar. Type 1 stores a file path, and any other
        // type, or an empty path, shows my_avatar.
        val avatarPath = PreUtils.getString("user_avatar_path", "")
        val avatarType = PreUtils.getInt("user_avatar_type", -1)



        if (avatarPath.isNotEmpty()) {
            when (avatarType) {
                0 -> {
                    // 默认头像
                    val avatarIndex = avatarPath.replace("default_avatar_", "").toIntOrNull() ?: -1
                    if (avatarIndex in 0..5) {
                        val resId = when (avatarIndex) {
                            0 -> R.mipmap.av1
                            1 -> R.mipmap.av2
                            2 -> R.mipmap.av3
                            3 -> R.mipmap.av4
                            4 -> R.mipmap.av5
                            5 -> R.mipmap.av6
                            else -> R.mipmap.my_avatar
                        }
                        imageView.setImageResource(resId)
                        imageView.setElevation(0f) // 默认头像无阴影
                    } else {
                        imageView.setImageResource(R.mipmap.my_avatar)
                        imageView.setElevation(0f)
                    }
                }
                1 -> {
                    // 本地图片头像
                    val photoFile = File(avatarPath)
                    // A missing file falls back to the default avatar instead of leaving the old
                    // image in place.
                    if (photoFile.exists()) {
                        val bitmap = BitmapFactory.decodeFile(avatarPath)
                        imageView.setImageBitmap(bitmap)
                        // Only photo avatars get elevation 8, and their background is cleared;
                        // every default-image path resets elevation to 0.
                        imageView.setElevation(8f) // 本地图片头像增加阴影
                        imageView.background = null // 移除背景
                    } else {
                        imageView.setImageResource(R.mipmap.my_avatar)
                        imageView.setElevation(0f)
                    }
                }
                else -> {
                    // 其他类型显示默认头像
                    imageView.setImageResource(R.mipmap.my_avatar)
                    imageView.setElevation(0f)
                }
            }
        } else {
            // 没有保存的头像，显示默认头像
            imageView.setImageResource(R.mipmap.my_avatar)
            imageView.setElevation(0f)
        }
    }

    /**
     * A saved avatar takes priority over the VIP image, so a VIP with a chosen avatar never sees
     * ava_vip. This always targets clHead, the logged-in avatar view.
     */
    private fun setAllBg(response: UserProfileRequest?) {
        val avatarPath = PreUtils.getString("user_avatar_path", "")
        val avatarType = PreUtils.getInt("user_avatar_type", -1)

        if (avatarPath!!.isNotEmpty()) {
            // 有保存的头像，加载用户选择的头像
            loadUserAvatar(view.findViewById<ImageView>(R.id.clHead))
        } else if (response != null && response.data.vipInfo.isIsVip) {
            // VIP用户且没有设置头像，显示VIP默认头像
            view.findViewById<ImageView>(R.id.clHead).setImageResource(R.mipmap.ava_vip)
        } else {
            // 普通用户且没有设置头像，显示默认头像
            view.findViewById<ImageView>(R.id.clHead).setImageResource(R.mipmap.my_avatar)
        }

    }


    /**
     * 获取消息列表
     */
    private fun getMsgList() {
        // Asks for the first 10 messages at offset 0 but reads only the unread count. A count of 0
        // hides the badge, 1 to 99 shows the exact number, and 150, for example, shows the capped
        // 99+ text. Null data or an error leaves the badge as it was.
        val json = JSONObject()
        json.put("limit", 10)
        json.put("offset", 0)
        Bizz!!.getMsgList(json,
            { response ->
                val messageData = response.getData()
                if (messageData != null) {
                    val unreadingCount = messageData.unreadingCount
                    if (unreadingCount == 0) {
                        tvMessageCount.setVisibility(View.GONE)
                    } else {
                        tvMessageCount.setVisibility(View.VISIBLE)
                        if (unreadingCount > 99) {
                            tvMessageCount.setText("（99+条）")
                        } else {
                            tvMessageCount.setText("（" + unreadingCount + "条）")
                        }
                    }
                }
            }, {})
    }

    /**
     * 根据屏幕尺寸动态调整布局
     */
    private fun adjustLayoutForScreenSize() {
        // 获取屏幕尺寸信息
        val displayMetrics = resources.displayMetrics
        // Thresholds compare raw pixel height, while margins are dp values scaled by density. For
        // example, a height of 2340 with density 3 takes the middle branch: 160×3 = 480 px for the
        // scroll view and 30×3 = 90 px for the avatar.
        val screenHeight = displayMetrics.heightPixels

        val screenWidth = displayMetrics.widthPixels

        val density = displayMetrics.density

        // 获取需要调整的布局元素
        val nestedScrollView = view.findViewById<NestedScrollView>(R.id.nested_scroll_view)

        val avatarContainer = view.findViewById<RelativeLayout>(R.id.avatar_container)




        // 根据不同屏幕尺寸设置相应的间距
        val scrollViewTopMargin: Int
        val avatarTopMargin: Int
        // Branches are checked from the largest threshold down, so exactly 2400 counts as large
        // and exactly 2000 as standard.
        when {
            screenHeight >= 2400 -> { // 大屏手机
                scrollViewTopMargin = (180 * density).toInt()
                avatarTopMargin = (35 * density).toInt()
            }
            screenHeight >= 2000 -> { // 标准手机
                scrollViewTopMargin = (160 * density).toInt()
                avatarTopMargin = (30 * density).toInt()
            }
            else -> { // 小屏手机
                scrollViewTopMargin = (140 * density).toInt()
                avatarTopMargin = (25 * density).toInt()
            }
        }

        // 应用动态间距
        val scrollViewLayoutParams =
            nestedScrollView.getLayoutParams() as? ViewGroup.MarginLayoutParams
        // If the parent's params are not MarginLayoutParams the cast yields null, and that view
        // keeps its XML margin.
        if (scrollViewLayoutParams != null) {
            scrollViewLayoutParams.topMargin = scrollViewTopMargin
        }

        val avatarLayoutParams =
            avatarContainer.getLayoutParams() as? ViewGroup.MarginLayoutParams
        if (avatarLayoutParams != null) {
            avatarLayoutParams.topMargin = avatarTopMargin
        }


        // 请求重新布局
        nestedScrollView.requestLayout()
        // The params objects were changed in place, so each view must request a layout pass for
        // the new margins to apply.
        avatarContainer.requestLayout()
    }

}
