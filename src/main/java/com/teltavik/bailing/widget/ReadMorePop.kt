/*
 * A full-screen popup for the reader's "more" menu. It shows the book's cover, name and author,
 * and offers batch purchase, an auto-buy toggle, an author-say toggle, a report action and
 * per-chapter error feedback. readMoreWindow stores the book, chapter list, position and callback,
 * builds and shows the window, then fills in the data and wires the listeners. Listeners change
 * the shared TxtChapter objects (isHasAuth, feedbackYn), and on dismiss the ids of chapters with
 * isHasAuth go to the callback. Guest users are sent to LoginActivity from most actions.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.activity.LoginActivity
import com.teltavik.bailing.activity.WebActivity
import com.teltavik.bailing.databinding.ReadMorePopBinding
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.readActivity.view.TxtChapter
import com.teltavik.bailing.suggest.data.Book

class ReadMorePop {

    /**
     * Index of the current chapter in mChapterList, read when showing the feedback state and when
     * sending chapter feedback.
     */
    var mChapterPos = 0

    var mChapterList: List<TxtChapter> = listOf()

    lateinit var context: Activity

    private var popWindow: PopupWindow? = null

    private var mBinding: ReadMorePopBinding? = null

    private var bean : Book? = null

    /**
     * Invoked only from the dismiss listener, with the ids of chapters whose isHasAuth flag is
     * set.
     */
    private lateinit var callback:(ArrayList<String>) -> Unit
    /**
     * The fields must be assigned and the binding inflated before initPopupWindow. The window
     * wraps mBinding.root, and its dismiss listener reads mChapterList and callback.
     */
    fun readMoreWindow(
        context: Activity,
        bean: Book,
        mChapterList: List<TxtChapter>,
        mChapterPos: Int,
        callback: (ArrayList<String>) -> Unit
    ) {
        this.context = context
        this.bean = bean
        this.mChapterList = mChapterList
        this.mChapterPos = mChapterPos
        this.callback = callback
        // Inflated without a parent because the root view becomes the popup's whole content.
        mBinding = ReadMorePopBinding.inflate(LayoutInflater.from(context), null, false)
        initPopupWindow()
        initData()
        initListener()
    }

    private fun initListener() {
        mBinding?.ivEmpty?.setOnClickListener {
            popWindow?.dismiss()
        }
        mBinding?.llMoredown?.setOnClickListener {
            // The "tourist" preference marks a guest session; guests are redirected to login
            // instead of opening the selector.
            if (PreUtils.getBoolean("tourist", false)) {
                val intent = Intent()
                intent.setClass(context,LoginActivity::class.java)
                context.startActivity(intent)
                return@setOnClickListener
            }
            // 显示批量购买弹窗
            val vip = PopChapterSelector()
            // The selector returns chosen chapter ids. Each chapter whose id is in that result
            // gets isHasAuth. For example, a result of ["c2"] over chapters c1, c2, c3 marks only
            // c2, which the dismiss listener later reports.
            vip.categoryPopWindow(context, mChapterList) {
                for (i in mChapterList){
                    if (it.contains(i.chapterId)){
                        i.isHasAuth = true
                    }
                }
            }
        }
        mBinding?.llSwit?.setOnClickListener {
            if (PreUtils.getBoolean("tourist", false)) {
                val intent = Intent()
                intent.setClass(it.context,LoginActivity::class.java)
                it.context.startActivity(intent)
                return@setOnClickListener
            }
            // The toggle state lives in the view's isSelected flag. It is saved under the first
            // chapter's bookId, so initData restores it next time, and then it is sent to the
            // server through Bizz.bookSetting.
            mBinding?.shSwitch?.isSelected = !(mBinding?.shSwitch?.isSelected!!)
            PreUtils.setBoolean(mChapterList[0].bookId, mBinding?.shSwitch?.isSelected!!)
            updateAutoBuyText()
            Bizz.bookSetting(mChapterList[0].bookId, mBinding?.shSwitch?.isSelected!!) { }
            MobclickAgent.onEvent(context, "Event_Reader_Atuo_Five")
        }
        mBinding?.clLayout?.setOnClickListener {
            val intent = Intent(context, BookDetailsActivity::class.java)
            intent.putExtra("bookId", bean?.bookId)
            intent.putExtra("titleName", bean?.name)
            context.startActivity(intent)
        }
        mBinding?.llSay?.setOnClickListener {
            if (PreUtils.getBoolean("tourist", false)) {
                val intent = Intent()
                intent.setClass(it.context,LoginActivity::class.java)
                it.context.startActivity(intent)
                return@setOnClickListener
            }
            // "say_body" is flipped on each tap: false becomes true with the "opened" toast, and
            // true becomes false with the "closed" toast.
            val isOpened = PreUtils.getBoolean(
                "say_body",
                false
            )
            if (!isOpened) {
                FFApplication.showToast(context.getString(R.string.book_author_say_opened))
                PreUtils.setBoolean("say_body", true)
            } else {
                FFApplication.showToast(context.getString(R.string.book_author_say_closed))
                PreUtils.setBoolean("say_body", false)
            }
        }
        mBinding?.llJubao?.setOnClickListener {
            // The report uses the fixed type "sexy" for the first chapter's book. Only a response
            // code of 200 opens the returned data as a URL in WebActivity.
            Bizz.report(
                mChapterList[0].bookId,
                "sexy"
            ) {
                if (it.code == 200) {
                    val intent = Intent(context, WebActivity::class.java)
                    intent.putExtra("WEB_URL", it.data)
                    intent.putExtra("WEB_NAME", context.getString(R.string.book_report))
                    context.startActivity(intent)
                }
            }
        }
        mBinding?.llUpError?.setOnClickListener {
            if (LoginUtils.isTourist()) {
                val intent = Intent()
                intent.setClass(it.context,LoginActivity::class.java)
                it.context.startActivity(intent)
                return@setOnClickListener
            }
            // With an empty list, the chapter is null, so a null bookId and chapterId are passed
            // to the feedback request and the format string.
            val chapterList: TxtChapter? = if (mChapterList.isEmpty()) null else mChapterList[mChapterPos]
            val bookId = chapterList?.bookId
            val chapterId = chapterList?.chapterId

            val content = String.format(
                it.context.getString(R.string.book_chapter_feedback),
                chapterList?.bookId,
                chapterList?.chapterId
            )
            // The contact email comes from the "EMAIL" preference and may be null when none is
            // stored.
            Bizz.feedbackAdd(
                bookId,
                chapterId,
                "章节反馈",
                null,
                PreUtils.getString("EMAIL", null),
                null,
                null,
                null,
                content,
                null
            ) {
                mChapterList.map {
                    // The chapter is matched as the entry that was reported. The entry is flagged
                    // and the button is disabled so the same chapter is not reported twice.
                    if (it === chapterList) {
                        it.feedbackYn = true
                        mBinding?.ivUpError2?.visibility = View.VISIBLE
                        mBinding?.llUpError?.isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * Sets the label from the toggle's isSelected flag; it is called after initData restores the
     * state and after each toggle.
     */
    private fun updateAutoBuyText() {
        mBinding?.tvSwitch?.text = if (mBinding?.shSwitch?.isSelected == true) {
            mBinding?.root?.context?.getString(R.string.read_auto_buy_opened)
        } else {
            mBinding?.root?.context?.getString(R.string.read_auto_buy_closed)
        }
    }

    private fun initData() {
        FFImageLoader.loadImage(
            context,
            mBinding?.imgBookCover,
            bean?.coverImgUrl,
            bean?.bookId,
            true
        )
        mBinding?.tvName?.text = bean?.name
        mBinding?.tvInfo?.text = bean?.author
        // Auto-buy state is stored per book, keyed by the first chapter's bookId, and defaults to
        // off.
        mBinding?.shSwitch?.isSelected = PreUtils.getBoolean(mChapterList[0].bookId, false)
        updateAutoBuyText()
        // A chapter already reported (feedbackYn) shows the check mark and keeps the feedback
        // button disabled, matching what the success handler sets.
        if (!mChapterList.isNullOrEmpty() && mChapterList[mChapterPos].feedbackYn) {
            mBinding?.ivUpError2?.visibility = View.VISIBLE
            mBinding?.llUpError?.isEnabled = false
        } else {
            mBinding?.ivUpError2?.visibility = View.GONE
            mBinding?.llUpError?.isEnabled = true
        }
    }

    private fun initPopupWindow() {
        // Full width and height; the final true makes the window focusable.
        popWindow = PopupWindow(
            mBinding?.root,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true
        ).apply {
            // Without clipping, the window may extend past the screen bounds. The interceptor
            // returning false leaves touches to normal view handling.
            isClippingEnabled = false
            isTouchable = true
            setTouchInterceptor { v, event ->
                false
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Shown at the bottom with no offset as soon as it is built, before initData fills in
            // the views.
            showAtLocation(
                mBinding?.root, Gravity.BOTTOM, 0, 0
            )
            // The ids are gathered from every chapter with isHasAuth set, including chapters
            // marked before this popup opened, because the flag stays on the shared objects.
            setOnDismissListener {
                val arrayListOf = arrayListOf<String>()
                mChapterList.map {
                    if (it.isHasAuth){
                        arrayListOf.add(it.chapterId)
                    }
                }
                callback.invoke(arrayListOf)

            }

        }
    }
}
