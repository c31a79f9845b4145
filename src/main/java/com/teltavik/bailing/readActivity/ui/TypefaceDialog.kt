/*
 * Shows a bottom-anchored dialog where the reader picks one of three typeface slots for the
 * PageLoader. On creation it binds three parallel rows of views. It then asks Bizz for the font
 * list. When that returns code 200, it builds data with a blank default entry at index 0 and calls
 * setTypeface, which highlights the saved choice and attaches click handlers. Tapping a slot
 * either applies a font file already cached under BOOK_CACHE_PATH, through ReadSettingManager and
 * PageLoader.setTextSize, and then calls callback, or starts downFile. The isDownFile flag, shared
 * with the click handlers, makes taps show a toast instead while a download runs.
 */
package com.teltavik.bailing.readActivity.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.config.YtApplication
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWork
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.ListWordResponse
import com.teltavik.bailing.readActivity.local.ReadSettingManager
import com.teltavik.bailing.readActivity.utils.Constant.BOOK_CACHE_PATH
import com.teltavik.bailing.readActivity.utils.FileUtil
import com.teltavik.bailing.readActivity.utils.FileUtils
import com.teltavik.bailing.readActivity.view.PageLoader
import java.util.Collections

class TypefaceDialog(activity: Activity, private val mPageLoader: PageLoader, private val callback: () -> Unit ) : Dialog(activity) {

    private var mSettingManager: ReadSettingManager? = null
    /**
     * Indexed like the slots: entry 0 is the default typeface and entries 1 and 2 back the other
     * two rows.
     */
    private val data:MutableList<ListWordResponse.DataBean> = ArrayList()
    /**
     * lcList, imgOneList, imgTwoList and tvList are parallel lists, one element per slot, filled
     * in the same order in initData so that index i always means the same row.
     */
    var lcList:MutableList<ConstraintLayout> = ArrayList()
    var imgOneList:MutableList<TextView> = ArrayList()
    var imgTwoList:MutableList<ImageView> = ArrayList()
    var tvList:MutableList<TextView> = ArrayList()
    /**
     * True from the start of downFile until its success or failure callback; while set, slot taps
     * only show a toast.
     */
    var isDownFile:Boolean=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_typeface)
        setUpWindow()
        initData()
    }

    /**
     * Turns the dialog into a full-width sheet at the bottom of the screen, with no dimming and a
     * transparent window, so only the layout's own drawables show.
     */
    private fun setUpWindow() {
        val window = window!!

        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        window.setDimAmount(0f)
        window.decorView.background = null
        window.setBackgroundDrawableResource(R.color.transparent)
    }


    private fun initData() {
        mSettingManager = ReadSettingManager.getInstance()

        val cl_fanhui=findViewById<ConstraintLayout>(R.id.ll_fanhui)
        val ivPrevious = findViewById<ImageView>(R.id.ivPrevious)
        val ivEmpty = findViewById<View>(R.id.ivEmpty)
        val cl_one = findViewById<ConstraintLayout>(R.id.cl_one)
        val img_one = findViewById<TextView>(R.id.img_one)
        val img_s_one = findViewById<ImageView>(R.id.img_s_one)
        val tv_one = findViewById<TextView>(R.id.tv_one)
        // The !! calls make a missing row view fail here, before any slot index is used.
        lcList.add(cl_one!!)
        imgOneList.add(img_one!!)
        imgTwoList.add(img_s_one!!)
        tvList.add(tv_one!!)
        val cl_two = findViewById<ConstraintLayout>(R.id.cl_two)
        val img_two = findViewById<TextView>(R.id.img_two)
        val img_s_two = findViewById<ImageView>(R.id.img_s_two)
        val tv_two = findViewById<TextView>(R.id.tv_two)
        lcList.add(cl_two!!)
        imgOneList.add(img_two!!)
        imgTwoList.add(img_s_two!!)
        tvList.add(tv_two!!)
        val cl_three = findViewById<ConstraintLayout>(R.id.cl_three)
        val img_three = findViewById<TextView>(R.id.img_three)
        val img_s_three = findViewById<ImageView>(R.id.img_s_three)
        val tv_three = findViewById<TextView>(R.id.tv_three)
        lcList.add(cl_three!!)
        imgOneList.add(img_three!!)
        imgTwoList.add(img_s_three!!)
        tvList.add(tv_three!!)

        ivPrevious.setOnClickListener {
            dismiss()
        }

        ivEmpty.setOnClickListener {
            dismiss()
        }

        // The response handler needs the rows above already registered, because setTypeface
        // iterates over lcList.
        Bizz.listWordFile { response ->
            if (response.code == 200) {
                data.clear()
                // Entry 0 stands for the default typeface (no file)
                val tep=ListWordResponse.DataBean()
                tep.url=""
                data.add(tep)
                data.addAll(response.data)
                // Needs at least four entries after the default one is added. Only indices 0 to 2
                // are shown, so the swap moves the server's third font into the third slot and its
                // second font out of view.
                Collections.swap(data, 2, 3)
                setTypeface()
            }
        }


        cl_fanhui.setOnClickListener{
            dismiss()
        }
        setOnDismissListener {
            // A running download is not cancelled when the dialog closes
            if(isDownFile){
                // The flag is only logged here; the download keeps running after the dialog
                // closes.
                Log.e("下載未完成","關閉了窗口，進入後台下載")
            }
        }
    }


    /**
     * Restores the highlight from the saved typefacePos and typefacePath, then wires each row. A
     * row is selected with a bold white label, a visible check image and a hidden caption, and
     * unselected with the reverse.
     */
    private fun setTypeface() {
        val typefacePos = mSettingManager!!.typefacePos
        val typefacePath = mSettingManager!!.typefacePath
        for (i in lcList.indices) {
            var name=""
            if(i!=0){
                val tep = data[i]
                // The file name is the last URL segment: "a/b/c.ttf" gives "c.ttf". For the blank
                // default URL, splitting gives [""], dropLastWhile empties it, and name stays "".
                val split: Array<String?> = tep.url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if(split.isNotEmpty()){
                    name=split[split.size-1].toString()
                }
            }
            if (i == typefacePos) {
                // If the saved font file is gone, the setting falls back to slot 0 and slot 0 is
                // highlighted. Because slot 0 was styled earlier in the loop, this overwrites its
                // unselected look. A saved position above 2 matches no row, so nothing is
                // highlighted.
                if (StUtils.isEmpty(typefacePath) || !FileUtil.checkFileExist(typefacePath)) {
                    mSettingManager!!.setTypefacePath(0,"")
                    lcList[0].setBackgroundResource(R.drawable.typeface_select_true)
                    setTextViewStyle(imgOneList[0],true)
                    imgTwoList[0].visibility=View.VISIBLE
                    tvList[0].visibility=View.GONE
                } else {
                    lcList[i].setBackgroundResource(R.drawable.typeface_select_true)
                    setTextViewStyle(imgOneList[i],true)
                    imgTwoList[i].visibility=View.VISIBLE
                    tvList[i].visibility=View.GONE
                }
            } else {
                lcList[i].setBackgroundResource(R.drawable.typeface_select_false)
                setTextViewStyle(imgOneList[i],false)
                imgTwoList[i].visibility=View.GONE
                tvList[i].visibility=View.VISIBLE
            }
        }
        for (i in lcList.indices) {
            lcList[i].setOnClickListener {
                val tep = data[i]
                val split: Array<String?> = tep.url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var name=""
                if(split.isNotEmpty()){
                    name=split[split.size-1].toString()
                }
                // A tap during a download changes nothing, so the current highlight and setting
                // stay as they are.
                if(isDownFile){
                    FFApplication.showToast(YtApplication.instance.getString(R.string.downloading_fonts))
                }else{
                    for (j in lcList.indices) {
                        if(j==i){
                            // Slot 0 clears the stored path and passes "" to setTextSize, keeping
                            // the saved text size and interval.
                            if(i==0){
                                mSettingManager!!.setTypefacePath(0,"")
                                mPageLoader.setTextSize(mSettingManager!!.textSize,mSettingManager!!.textInterval,"")
                                lcList[j].setBackgroundResource(R.drawable.typeface_select_true)
                                setTextViewStyle(imgOneList[j],true)
                                imgTwoList[j].visibility=View.VISIBLE
                                tvList[j].visibility=View.GONE
                                callback.invoke()
                            }else{
                                // A cached font counts as available only if the exact file
                                // BOOK_CACHE_PATH plus the URL's file name exists; the failure
                                // handler in downFile deletes partial files to keep this check
                                // meaningful.
                                if(FileUtil.checkFileExist(BOOK_CACHE_PATH + name)){
                                    mSettingManager!!.setTypefacePath(i, BOOK_CACHE_PATH + name)
                                    mPageLoader.setTextSize(mSettingManager!!.textSize,mSettingManager!!.textInterval, BOOK_CACHE_PATH + name)
                                    lcList[j].setBackgroundResource(R.drawable.typeface_select_true)
                                    setTextViewStyle(imgOneList[j],true)
                                    imgTwoList[j].visibility=View.VISIBLE
                                    tvList[j].visibility=View.GONE
                                    callback.invoke()
                                }else{
                                    FFApplication.showToast(YtApplication.instance.getString(R.string.download_fonts))
                                    // After a successful download the slot is not applied
                                    // automatically; a second tap finds the file and selects it.
                                    downFile(name,data[i].url,tvList[i])
                                }
                            }
                        }else{
                            // Other rows are reset only when the tapped slot's file exists, so
                            // tapping a font that still needs downloading keeps the previous
                            // highlight. For slot 0, name is "", so this checks BOOK_CACHE_PATH
                            // itself.
                            if(FileUtil.checkFileExist(BOOK_CACHE_PATH + name)){
                                lcList[j].setBackgroundResource(R.drawable.typeface_select_false)
                                setTextViewStyle(imgOneList[j],false)
                                imgTwoList[j].visibility=View.GONE
                                tvList[j].visibility=View.VISIBLE
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Bold white marks the selected row; default weight in grey marks the others.
     */
    fun setTextViewStyle(tv:TextView,isBold: Boolean){
        if(isBold){
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(Color.WHITE)
        }else{
            tv.setTypeface(Typeface.DEFAULT);
            tv.setTextColor(Color.parseColor("#4E4E4E"))
        }
    }


    /**
     * Downloads url into BOOK_CACHE_PATH plus fileName and shows the percentage in textView, the
     * caption of the row that was tapped.
     */
    fun downFile(fileName:String,url:String?,textView:TextView){
        isDownFile=true
        FFNetWork(javaClass).downFile(
                url!!,
                BOOK_CACHE_PATH + fileName,
                object : FFNetWork.OnDownloadListener {
                    override fun onDownloadSuccess() {
                        FFApplication.showToast(YtApplication.instance.getString(R.string.download_fonts_finished))
                        isDownFile=false
                    }

                    override fun onDownloading(progress: Int) {
                        // Progress text is posted to the UI thread, for example "downloading"
                        // followed by "42%".
                        FFApplication.runOnUiThread{
                            textView.text=YtApplication.instance.getString(R.string.downloading) + "$progress%"
                        }
                    }


                    override fun onDownloadFailed(err:String) {
                        isDownFile=false
                        // Removes the partial file so a later tap does not treat the font as
                        // cached and tries the download again.
                        FileUtils.fileDelete(BOOK_CACHE_PATH + fileName)

                        Log.e("---", err!!)
                    }

                    override fun onDownloading(current: Long, progress: Long, total: Long) {

                    }

                })
    }


}
