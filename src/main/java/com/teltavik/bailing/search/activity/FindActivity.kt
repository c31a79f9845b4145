/*
 * Search entry screen: the user types a query or taps a tag, and find() opens FindContentActivity
 * with the text as the "content" extra. It then records the text in a recent-search list kept by
 * PreUtils under "find_log". onResume reloads that list newest first into the first tag group, and
 * hotSearch() posts to Url.hotSearch to fill the second tag group and mData. The check flag gates
 * the checked-change listeners of both tag groups, so clearing or refilling tags does not launch a
 * search.
 */
package com.teltavik.bailing.search.activity

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.framework.widget.MyDialog
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.model.HotSearchResponse
import com.teltavik.bailing.widget.TagGroupView

class FindActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_find
    }
    private var llSearchHistory: LinearLayout? = null

    private lateinit var tvExpand: TextView
    private lateinit var imgFind: ImageView
    private lateinit var llDelete: LinearLayout
    private lateinit var edComment: EditText
    /**
     * While false, checked-change events from either tag group are ignored; hotSearch() and
     * onRestart() lower it around clearCheck() calls.
     */
    private var check: Boolean = false

    override fun findView() {
        setNoTitle()
        tagGroupViewOne = findViewById(R.id.tgv_find_one)
        tagGroupViewTwo = findViewById(R.id.tgv_find_two)
        tvExpand = findViewById(R.id.tv_zhankai)
        imgFind = findViewById(R.id.img_find)
        llDelete = findViewById(R.id.ll_delete)
        edComment = findViewById(R.id.ed_comment)
        llSearchHistory = findViewById(R.id.llSearchHistory)

        edComment.setOnFocusChangeListener(View.OnFocusChangeListener { view, b ->
            if (b) {
                MobclickAgent.onEvent(this@FindActivity, "Event_Search_Box_Click")
            }
        })
        // Acts only on key release, so one Enter press runs a single search; returning false
        // leaves the event unconsumed.
        edComment.setOnKeyListener(
            View.OnKeyListener { v, keyCode, event -> // 回车键事件
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        this@FindActivity.currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )

                    find()
                }
                false
            })
    }


    override fun setListener() {
        tvExpand.setOnClickListener {
            // The expanded state is read back from the label text, so the two string resources
            // must stay distinct.
            if (tvExpand.text == getString(R.string.expand)) {
                tagGroupViewOne.requestShowMeasure(true)
                tvExpand.text = getString(R.string.fold)
            } else {
                tagGroupViewOne.requestShowMeasure(false)
                tvExpand.text = getString(R.string.expand)
            }
        }
        llDelete.setOnClickListener {
            val myDialog =
                MyDialog(this,
                    getString(R.string.setting_clear_search_history),
                    getString(R.string.confirm),
                    getString(android.R.string.cancel),
                    object : MyDialog.DialogClickListener {
                        override fun onNoClick(dialog: Dialog) {}
                        // Clearing happens only when a non-empty history exists; both the tag
                        // group and its whole section are hidden so no stale tags remain visible.
                        override fun onOkClick(dialog: Dialog) {
                            val list = PreUtils.getList("find_log")
                            if (list != null && list.size > 0) {
                                PreUtils.romoveKey("find_log")
                                tagGroupViewOne.visibility = View.INVISIBLE
                                isHideSearchHistory(true)
                            }
                        }
                    })
            myDialog.show()
        }
        imgFind.setOnClickListener { find() }
    }

    private fun find() {
        val content = edComment.text.toString()
        if (!TextUtils.isEmpty(content)) {
            //先跳转
            val intent = Intent(this@FindActivity, FindContentActivity::class.java)
            intent.putExtra("content", content)
            startActivity(intent)

            //再存储
            val strings = PreUtils.getList("find_log")
                    ?: mutableListOf<String>()
            if (strings.size >= 9 && !strings.contains(content)) {
                strings.removeAt(0)
            }
            if (strings.contains(content)) {
                strings.remove(content)
            }
            strings.add(content)
            PreUtils.setListString("find_log", strings)
        } else {
            showToast(getString(R.string.search_content_not_null))
        }
    }

    internal fun isHideSearchHistory(isHide: Boolean) {
        if (isHide) {
            llSearchHistory?.visibility = View.GONE
        } else {
            llSearchHistory?.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()

        val strings = PreUtils.getList("find_log")
        if (strings != null) {
            // The list is stored oldest first, so reversing it shows the latest search first; the
            // history listener in afterCreate reverses the list the same way to map taps back to
            // entries.
            strings.reverse()
            tagGroupViewOne.visibility = View.VISIBLE
            // Each resume starts with the history tags folded.
            tagGroupViewOne.requestShowMeasure(false)
            tagGroupViewOne.setRadioButtonTags(strings,
                R.layout.tag_item_radiobutton
            )
            isHideSearchHistory(false)
        } else {
            isHideSearchHistory(true)
        }

        hotSearch()
    }

    lateinit var tagGroupViewOne: TagGroupView
    lateinit var tagGroupViewTwo: TagGroupView
    override fun afterCreate() {
        // The checked value minus one indexes the reversed history, so tag order must match the
        // list order set in onResume.
        tagGroupViewOne.setOnCheckedChangeListener { group, checkedId ->
            if (check) {
                val strings =
                    PreUtils.getList("find_log")
                strings!!.reverse()

                val intent = Intent(this@FindActivity, FindContentActivity::class.java)
                intent.putExtra(
                    "content",
                    strings[tagGroupViewOne.getRadioButtonCheck() - 1]
                )
                startActivity(intent)

                MobclickAgent.onEvent(this@FindActivity, "Event_Search_History_Click")
            }
        }
        hotSearch()
        // Tapping a hot tag fills the box and goes through find(), so hot searches are also
        // written to history.
        tagGroupViewTwo.setOnCheckedChangeListener { group, checkedId ->
            if (check) {
                edComment.setText(mData[tagGroupViewTwo.getRadioButtonCheck() - 1])
                find()
                MobclickAgent.onEvent(
                    this@FindActivity, "Event_Search_Hot_Click", mData[tagGroupViewTwo.getRadioButtonCheck() - 1]
                )
            }
        }
    }

    /**
     * Holds the latest hot-search terms in tag order and is indexed by the second tag group's
     * checked value minus one.
     */
    var mData: MutableList<String> = mutableListOf()

    /**
     * 热门搜索
     */
    private fun hotSearch() {
        // Disabled first so clearCheck() and the new tags do not trigger the listeners; this runs
        // from afterCreate and from each onResume.
        check = false
        tagGroupViewTwo.clearCheck()
        post(Url.hotSearch, null, HotSearchResponse::class.java,
            object : FFNetWorkCallBack<HotSearchResponse>() {
                override fun onSuccess(response: HotSearchResponse) {
                    if (response.code == 200) {
                        mData.clear()
                        mData.addAll(response.data)
                        tagGroupViewTwo.requestShowMeasure(true)
                        tagGroupViewTwo.setRadioButtonTags(
                            response.data,
                            R.layout.tag_item_radiobutton,
                            true
                        )
                        // Only a code-200 reply re-enables the listeners; after a failure or any
                        // other code, taps on both tag groups stay ignored until a later call
                        // succeeds.
                        check = true
                    }
                }

                override fun onFail(response: HotSearchResponse?): Boolean {
                    return false
                }
            })
    }

    override fun onRestart() {
        super.onRestart()
        // Clearing selections left from the previous visit would fire the listeners, so check is
        // lowered around the clearCheck() calls.
        check = false
        tagGroupViewOne.clearCheck()
        tagGroupViewTwo.clearCheck()
        check = true
    }
}
