/*
 * Shows full-screen bottom popups for managing bookcase groups, entering a line of text, and
 * naming a book snapped from a URL. popup and collectGroupPop list the groups from
 * LifeCache.bookGroup. A row's more button opens updateGroupPop to rename, delete or pin that
 * group. openUrl is the shared text prompt that the add and rename actions use. Because this is a
 * singleton, editGlist and mBookcaseGroupId are shared by every open popup, and the most recent
 * render or selection overwrites them.
 */
package com.teltavik.bailing.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.databinding.OpenSnapPopBinding
import com.teltavik.bailing.framework.config.FFConfig
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.model.DataBean

object PopGroupSelector {
    /**
     * Holds a copy of the cached group list for the current render. Row click handlers read it by
     * index when they are clicked, not when they are built.
     */
    private val editGlist: MutableList<DataBean> = ArrayList()
    /**
     * Holds the id of the group tapped in a list. collectGroupPop resets it to null and reports it
     * when its window closes.
     */
    private var mBookcaseGroupId: String? = null


    // 使用自定义PopupWindow的实现
    private fun initPopWindow(view: View): PopupWindow {
        // The last argument makes the window focusable, so its EditTexts can take keyboard input.
        val window = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
        window.isClippingEnabled = false
        window.isTouchable = true // 这个属性是设置PopupWindow是否响应屏幕的触摸事件
        window.setOnDismissListener {
            window.dismiss()
        }
        window.setBackgroundDrawable(ColorDrawable(0))
        // The window is shown here, before callers attach their click listeners. Callers must
        // therefore wire handlers after this returns.
        window.showAtLocation(
            view, Gravity.BOTTOM, 0,
            0
        )

        return window
    }

    // 下面是自定义PopupWindow中View组件及事件响应的实现(这部分的代码和普通的Activity中的View组件使用方式无异)
    fun popup(v: View?,  context:Activity) {
        val view = View.inflate(context, R.layout.edit_group_pop, null)

        var llViews  = view.findViewById<LinearLayout>(R.id.ll_views)
        var tvNew  = view.findViewById<TextView>(R.id.tv_new)
        var tvCancel  = view.findViewById<TextView>(R.id.tv_cancel)
        var viewBlank  = view.findViewById<View>(R.id.ivEmpty)
        var tvTitle  = view.findViewById<TextView>(R.id.actionBar_title)
        tvTitle.text = context.getString(R.string.view_all_the_file)
        var window = initPopWindow(view)

        view.findViewById<View>(R.id.actionBar_back_ll).setOnClickListener {
            //关闭PopWindow
            window.dismiss()
        }

        viewBlank.setOnClickListener {
            //关闭PopWindow
            window.dismiss()
        }
        tvCancel.setOnClickListener {
            window.dismiss()
        }

        // Confirming adds a group of the entered name, then reloads or re-renders the group list.
        tvNew.setOnClickListener {
            // openUrl serves here as a plain name prompt. Its trimmed, non-empty text becomes the
            // new group's name.
            openUrl(context){
                Bizz.addBookcaseGroup(it) { _ ->
                    if (LifeCache.bookGroup==null){
                        listBookcaseGroup(v,context,llViews)
                    }else{
                        updateBookcaseGroup(v,context,llViews)
                    }
                }
            }
        }
        // With no cached groups, the list is fetched first. Otherwise the cache is rendered at
        // once.
        if (LifeCache.bookGroup==null){
            listBookcaseGroup(v,context,llViews)
        }else{
            updateBookcaseGroup(v,context,llViews)
        }

    }

    /**
     * Clears the rows right away, then renders from LifeCache.bookGroup once
     * Bizz.listBookcaseGroup calls back.
     */
    internal fun listBookcaseGroup(obj: Any?, activity: Activity, llView:LinearLayout) {
        llView.removeAllViews()
        Bizz.listBookcaseGroup() {
            updateBookcaseGroup(obj,activity,llView)
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun updateBookcaseGroup(obj: Any?,  activity: Activity,llView:LinearLayout) {
        llView.removeAllViews()
        var bookGroup = LifeCache.bookGroup
        editGlist.clear()
        bookGroup?.data?.let { editGlist.addAll(it) }
        for (i in editGlist.indices) {
            val view = View.inflate(activity, R.layout.edit_group_pop_item, null)
            var ivMore = view.findViewById<ImageView>(R.id.iv_more)
            var tvNumBook = view.findViewById<TextView>(R.id.tv_numbook)
            var tvTitle  = view.findViewById<TextView>(R.id.tv_title)
            var tvLine  = view.findViewById<TextView>(R.id.tv_line)
            // The divider is hidden only when there is exactly one group. With two or more, each
            // row shows it.
            if (editGlist.size == 1) {
                tvLine.visibility = View.GONE
            } else {
                tvLine.visibility = View.VISIBLE
            }
            tvTitle.text = editGlist[i].name
            tvNumBook.visibility = View.VISIBLE
            // The count is joined with the book_num text, for example 3 becomes "3" followed by
            // that suffix.
            tvNumBook.text = editGlist[i].bookCount.toString() + activity.getString(R.string.book_num)
            ivMore.setOnClickListener {
                // The edit popup's callback ignores the group id it passes and simply re-renders
                // from the cache.
                updateGroupPop(activity, editGlist[i]) {
                    updateBookcaseGroup(obj,activity,llView)
                }
            }
            tvTitle.setOnClickListener {
                // Records the selection. Dismissing obj lets collectGroupPop's dismiss listener
                // report this id.
                mBookcaseGroupId = editGlist[i].bookcaseGroupId
                if (obj is PopupWindow) obj.dismiss()
            }
            llView.addView(view)
        }
    }

    /**
     * Opens the edit sheet for one group. Rename, delete and pin each call callback after their
     * Bizz request answers, then close the sheet.
     */
    private fun updateGroupPop( activity:Activity,dataBean: DataBean, callback: ( groupId: String?) -> Unit) {
        val view = View.inflate(activity, R.layout.pop_group_selector, null)
        var tvRename  = view.findViewById<TextView>(R.id.tv_rename)
        var tvCancel  = view.findViewById<TextView>(R.id.tv_cancel)
        var tvDel  = view.findViewById<TextView>(R.id.tv_del)
        var viewBlank  = view.findViewById<View>(R.id.view_blank)

        var tvTop  = view.findViewById<View>(R.id.tvTop)
        var tvDelLine  = view.findViewById<View>(R.id.ivDelLine)
        var ivTopLine  = view.findViewById<View>(R.id.ivTopLine)
        var ivEmptyLine  = view.findViewById<View>(R.id.ivEmpty)

        var tv_title  = view.findViewById<TextView>(R.id.actionBar_title)
        tv_title.text = activity.getString(R.string.favorates_edit)
        // An empty group id hides delete and its divider and makes rename invisible while keeping
        // its space. Only pinning stays available, with the top and empty lines shown instead.
        if (dataBean.bookcaseGroupId == "" ) {
            tvRename.visibility = View.INVISIBLE
            tvDel.visibility = View.GONE
            tvDelLine.visibility = View.GONE
            ivTopLine.visibility = View.VISIBLE
            ivEmptyLine.visibility = View.VISIBLE
        } else {
            tvRename.visibility = View.VISIBLE
            tvDel.visibility = View.VISIBLE
            tvDelLine.visibility = View.VISIBLE
            ivTopLine.visibility = View.GONE
            ivEmptyLine.visibility = View.GONE
        }
        var window = initPopWindow(view)

        view.findViewById<View>(R.id.actionBar_back_ll).setOnClickListener {
            //关闭PopWindow
            window.dismiss()
        }
        tvCancel.setOnClickListener {
            //关闭分组编辑视图
            window.dismiss()
        }
        viewBlank.setOnClickListener {
            //就关闭全部分组编辑窗口
            window.dismiss()
        }
        tvRename.setOnClickListener {
            openUrl(activity){
                FFLogUtil.i(this.javaClass.name, "重命名分组： $it")
                // Inside the Bizz callback, it still refers to the new name from the prompt, and
                // that name is what callback receives.
                Bizz.editBookcaseGroup(dataBean, it) { _ ->
                    callback(it)
                    window.dismiss()
                }
            }
        }
        tvDel.setOnClickListener {
            // A null id makes the click do nothing.
            var groupId = dataBean.bookcaseGroupId ?: return@setOnClickListener
            Bizz.removeBookcaseGroup(groupId) {
                FFLogUtil.i(this.javaClass.name, "删除分组： $groupId")
                // Delete passes the literal "true" instead of a group id.
                callback("true")
                window.dismiss()
                MainActivity.refresh(4)
            }
        }

        tvTop.setOnClickListener {
            var groupId = dataBean.bookcaseGroupId
            FFLogUtil.i(this.javaClass.name, "置顶分组： $groupId")
            // Builds the setting {"upBookcaseGroup": {"groupId": id}}. The id may be empty or null
            // here, since this action stays visible in both cases.
            var groupObject = JSONObject()
            groupObject.put("groupId", groupId)
            var settingObject = JSONObject()
            settingObject.put("upBookcaseGroup", groupObject)
            Bizz.userSetting(settingObject) {
                // Moves the group to the front of the cached list to match the pin. remove matches
                // by equality, so an entry not found leaves the list with a duplicate added at
                // index 0.
                LifeCache.bookGroup?.data?.remove(dataBean)
                LifeCache.bookGroup?.data?.add(0, dataBean)
                MainActivity.refresh(4)
                callback(groupId)
                window.dismiss()
            }
        }
    }

    /**
     * A general one-line text prompt. The trimmed, non-empty input is delivered to callback after
     * the window closes.
     */
    fun openUrl(context: Activity,
                 callback: (url: String) -> Unit) {
        val view = View.inflate(context, R.layout.open_url_pop, null)

        val etUrl  = view.findViewById<EditText>(R.id.et_views)
        etUrl.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {

                    etUrl.requestFocus()

                    // 获得焦点后再全选输入框中的文本
                    etUrl.post { etUrl.selectAll() }
                }
            }
        // Long-press asks before pasting the first clipboard item as text. An empty clipboard
        // shows a toast instead.
        etUrl.setOnLongClickListener {
            try {
                var clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = clipboard.primaryClip
                if (clipData != null && clipData.itemCount > 0) {
                    val text = clipData.getItemAt(0).coerceToText(context)
                    if (text != null) {
                        AlertDialog.Builder(context)
                            .setTitle("粘贴选项")
                            .setMessage("是否要粘贴以下内容？\n\n$text")
                            .setPositiveButton("粘贴"){ dialog, which ->
                                etUrl.setText(text)
                            }
                            .setNegativeButton("取消"){ dialog, which ->
                            }.show()
                    }
                } else
                    Toast.makeText(context,"剪贴板中没有文本", Toast.LENGTH_SHORT).show()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            // Returning true consumes the long-press, so the EditText's own long-press handling
            // does not also run.
            return@setOnLongClickListener true
        }
        // Debug builds prefill the field.
        if (FFConfig.DEBUG)
            etUrl.setText("https://novel-site.example/sample-book/")

        var tvCancel  = view.findViewById<TextView>(R.id.tv_cancel)
        var tvOk  = view.findViewById<TextView>(R.id.tv_ok)
        var viewBlank  = view.findViewById<View>(R.id.view_blank)
        var tvTitle  = view.findViewById<TextView>(R.id.actionBar_title)
        tvTitle.text = context.getString(R.string.import_from_url)
        var window = initPopWindow(view)

        view.findViewById<View>(R.id.actionBar_back_ll).setOnClickListener {
            //关闭PopWindow
            window.dismiss()
        }
        tvCancel.setOnClickListener {
            window.dismiss()
        }
        viewBlank.setOnClickListener {
            window.dismiss()
        }
        tvOk.setOnClickListener {
            val url = etUrl.text.toString()
            // Empty or whitespace-only input keeps the window open.
            if (TextUtils.isEmpty(url.trim())) {
                return@setOnClickListener
            }
            // For example, "  abc " is delivered as "abc".
            val finalUrl = url.trim()
            // Dismissing before the callback lets the callback open another popup without this one
            // still on top.
            window.dismiss()
            callback(finalUrl)
        }

    }

    /**
     * Asks for a book's name, author and description, with the name prefilled from title and the
     * URL shown. Only the name is required, and author or description may come back empty.
     */
    fun openSnap(context: Activity, title: String, url: String, callback: (bookName:String,bookAuthor:String,bookDescribe:String) -> Unit) {
        val binding = OpenSnapPopBinding.inflate((context.layoutInflater))
        var window = initPopWindow(binding.root)
        binding.etBookName.setText(title)
        binding.etBookName.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    binding.etBookName.requestFocus()
                    binding.etBookName.post { binding.etBookName.selectAll() }
                }
        }
        binding.tvUrl.setText(url)

        var tvTitle  = binding.root.findViewById<TextView>(R.id.actionBar_title)
        // These lookups use safe calls, so a layout without the action bar views simply skips the
        // title and back button.
        tvTitle?.text = context.getString(R.string.snap_to_book)
        val llBack  = binding.root.findViewById<LinearLayout>(R.id.actionBar_back_ll)
        llBack?.setOnClickListener {
            //关闭PopWindow
            window.dismiss()
        }
        binding.tvCancel.setOnClickListener {
            window.dismiss()
        }
        binding.viewBlank.setOnClickListener {
            window.dismiss()
        }
        // OK closes the window once a name is given. A blank name is ignored.
        binding.tvOk.setOnClickListener {
            val name = binding.etBookName.text.toString().trim()
            if (name == "") return@setOnClickListener
            else{
                val author = binding.etAuthor.text.toString().trim()
                val describe = binding.etDescribe.text.toString().trim()
                window.dismiss()
                callback(name,author,describe)
            }
        }
    }

    /**
     * Lets the user pick a group. callback receives the tapped group's id, or null when the window
     * is closed any other way.
     */
    fun collectGroupPop(
        context: Activity,
        title: String,
        callback: (groupId: String?) -> Unit
    ) {
        // Reset so that a selection from an earlier call is not reported again.
        mBookcaseGroupId = null
        val view = View.inflate(context, R.layout.edit_group_pop, null)
        var llViews  = view.findViewById<LinearLayout>(R.id.ll_views)
        var tvNew  = view.findViewById<TextView>(R.id.tv_new)
        var tvCancel  = view.findViewById<TextView>(R.id.tv_cancel)
        var viewBlank  = view.findViewById<View>(R.id.ivEmpty)
        var tvTitle  = view.findViewById<TextView>(R.id.actionBar_title)
        tvTitle.text = title
        var window = initPopWindow(view)
        //不选择或取消就不选择任何分组
        tvCancel.setOnClickListener {
            //关闭PopWindow
            window.dismiss()
        }
        view.findViewById<View>(R.id.actionBar_back_ll).setOnClickListener {
            //就关闭全部分组编辑窗口
            window.dismiss()
        }
        viewBlank.setOnClickListener {
            //就关闭全部分组编辑窗口
            window.dismiss()
        }
        // Replaces the listener set in initPopWindow. Every close, whether from a row tap, cancel,
        // back or the blank area, reports mBookcaseGroupId exactly once through callback.
        window.setOnDismissListener {
            //不选择或取消分组并关闭PopWindow则返回空分组ID
            callback(mBookcaseGroupId)
        }
        tvNew.setOnClickListener {
            openUrl(context){
                Bizz.addBookcaseGroup(it) { _ ->
                    if (LifeCache.bookGroup==null){
                        // The window is passed as obj so a tapped row dismisses it, which fires
                        // the dismiss listener above.
                        listBookcaseGroup(window,context,llViews)
                    }else{
                        updateBookcaseGroup(window,context,llViews)
                    }
                }
            }
        }
        // Unlike popup, an empty cached list also triggers a fetch, not just a null cache.
        if (LifeCache.bookGroup==null||LifeCache.bookGroup?.data?.size==0){
            listBookcaseGroup(window,context,llViews)
        }else{
            updateBookcaseGroup(window,context,llViews)
        }


    }

}
