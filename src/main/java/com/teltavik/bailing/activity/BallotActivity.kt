/*
 * Shows a gift ranking for the book whose id arrives as the "bookId" intent extra. One
 * Bizz.listBookGiftRank call supplies the ranks: the first three fill the fixed podium views, and
 * later entries overwrite placeholder rows for ranks 4 to 10 in a RecyclerView. Avatars are
 * resolved by binary-searching the image name in BgConstant.USER_ICON and using the match index
 * into BgConstant.USER_ICON_RID. findView must assign the lateinit views before afterCreate or the
 * response callback reads them, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.teltavik.bailing.activity

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.BallotViewHolder
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.GiftRankResponse
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.widget.LinearLayouDecoration

import java.util.ArrayList
import java.util.Arrays

/**
 * Podium slots one, two and three correspond to response indexes 0, 1 and 2; each slot has an
 * avatar, a name and a gift-count view.
 */
class BallotActivity : BaseActivity(), View.OnClickListener {
    private lateinit var img_head_one: ImageView
    private lateinit var img_head_two: ImageView
    private lateinit var img_head_three: ImageView
    private lateinit var tv_name_one: TextView
    private lateinit var tv_name_two: TextView
    private lateinit var tv_name_three: TextView
    private lateinit var tv_ball_one: TextView
    private lateinit var tv_ball_two: TextView
    private lateinit var tv_ball_three: TextView
    private lateinit var tv_competition: TextView
    private lateinit var rv_ballot: RecyclerView
    private lateinit var adapter: BallotAdapter
    /**
     * Left public, unlike the other views; the response callback sets its text in both branches.
     */
    lateinit var tv_ballot: TextView
    lateinit var tv_no: TextView
    override fun getContentViewId(): Int {
        return R.layout.activity_ballot
    }

    override fun findView() {
        tv_competition = findViewById(R.id.tv_competition)
        rv_ballot = findViewById(R.id.rv_ballot)
        tv_ballot = findViewById(R.id.tv_ballot)
        tv_no = findViewById(R.id.tv_no)
        img_head_one = findViewById(R.id.img_head_one)
        img_head_two = findViewById(R.id.img_head_two)
        img_head_three = findViewById(R.id.img_head_three)
        tv_name_one = findViewById(R.id.tv_name_one)
        tv_name_two = findViewById(R.id.tv_name_two)
        tv_name_three = findViewById(R.id.tv_name_three)
        tv_ball_one = findViewById(R.id.tv_ball_one)
        tv_ball_two = findViewById(R.id.tv_ball_two)
        tv_ball_three = findViewById(R.id.tv_ball_three)
        initToolBar()
    }

    private fun initToolBar() {
        rlBaseView.setBackgroundResource(R.color.color_button_bg)
        val tv_title =
            findViewById<TextView>(R.id.actionBar_title)
        tv_title.text = getString(R.string.gifts_ranking)
        tv_title.setTextColor(getColorStateList(R.color.white))
        val imageView =
            findViewById<ImageView>(R.id.actionBar_back_backIcon)
        imageView.setImageResource(R.mipmap.icon_white_back)
    }

    override fun setListener() {
        tv_competition.setOnClickListener(this)
    }

    override fun afterCreate() {
        // With nested scrolling off, the list does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        rv_ballot.isNestedScrollingEnabled = false
        rv_ballot.isFocusable = false
        rv_ballot.layoutManager = LinearLayoutManager(this)
        rv_ballot.addItemDecoration(
            LinearLayouDecoration(
                this, 2,
                R.dimen.line_thin, R.color.text_hui
            )
        )
        // itemAnimator can be null, hence the safe call; a zero change duration stops rows from
        // cross-fading when the data is replaced.
        rv_ballot.itemAnimator?.changeDuration = 0
        adapter = BallotAdapter(this)
        rv_ballot.adapter = adapter
        // getStringExtra returns null when the extra is absent; listBookGiftRank then sends an
        // empty string instead.
        listBookGiftRank(intent.getStringExtra("bookId"))
    }

    // Placeholder entries for ranks 4 to 10, filled from the response
    private val ranks: List<GiftRankResponse.DataBean.RanksBean> by kotlin.lazy {
        // Lazy, so getString runs on first use inside the response callback rather than during
        // construction, before the activity has resources.
        ArrayList<GiftRankResponse.DataBean.RanksBean>().apply {
            // Seven entries: list index 0 holds rank 4 and index 6 holds rank 10.
            for (i in 4..10) {
                add(GiftRankResponse.DataBean.RanksBean().apply {
                    rank = i
                    amount = 0
                    userImg = "icon_ballot_default"
                    username = getString(R.string.ballot_no_data)
                })
            }
        }
    }

    //查询礼物排行榜
    private fun listBookGiftRank(bookId: String?) {
        // Ten entries fill the three podium slots plus the seven list rows.
        Bizz.listBookGiftRank(0, 10, bookId ?: "") {
            var data = it.data.ranks
            // A distanceAmount of zero or below shows the user's own rank through the rank_my_rank
            // format; otherwise tv_no is hidden.
            if (it.data.distanceAmount <= 0) {
                tv_no.text = java.lang.String.format(getString(R.string.rank_my_rank), it.data.userRank)
                tv_ballot.text = getString(R.string.rank_on_rank)
            } else {
                tv_no.visibility = View.GONE
                tv_ballot.text = getString(R.string.no_reward)
            }
            // Only the slots that have data are written, so with two entries slot three keeps its
            // layout defaults, and an empty list leaves the whole podium untouched.
            if (data.size >= 3) {
                if (StUtils.isEmpty(data[0].userImg)) {
                    img_head_one.setImageResource(R.mipmap.icon_head_default)
                } else {
                    setImgHead(0, data[0].userImg)
                }
                if (StUtils.isEmpty(data[1].userImg)) {
                    img_head_two.setImageResource(R.mipmap.icon_head_default)
                } else {
                    setImgHead(1, data[1].userImg)
                }
                if (StUtils.isEmpty(data[2].userImg)) {
                    img_head_three.setImageResource(R.mipmap.icon_head_default)
                } else {
                    setImgHead(2, data[2].userImg)
                }

                tv_name_one.text = data[0].username
                tv_name_two.text = data[1].username
                tv_name_three.text = data[2].username
                // The amount is appended directly to the localized gifts label, e.g. label plus
                // 25.
                tv_ball_one.text = getString(R.string.gifts) + data[0].amount
                tv_ball_two.text = getString(R.string.gifts) + data[1].amount
                tv_ball_three.text = getString(R.string.gifts) + data[2].amount
            } else if (data.size == 2) {
                if (StUtils.isEmpty(data[0].userImg)) {
                    img_head_one.setImageResource(R.mipmap.icon_head_default)
                } else {
                    setImgHead(0, data[0].userImg)
                }
                if (StUtils.isEmpty(data[1].userImg)) {
                    img_head_two.setImageResource(R.mipmap.icon_head_default)
                } else {
                    setImgHead(1, data[1].userImg)
                }

                tv_name_one.text = data[0].username
                tv_name_two.text = data[1].username
                tv_ball_one.text = getString(R.string.gifts) + data[0].amount
                tv_ball_two.text = getString(R.string.gifts) + data[1].amount
            } else if (data.size == 1) {
                if (StUtils.isEmpty(data[0].userImg)) {
                    img_head_one.setImageResource(R.mipmap.icon_head_default)
                } else {
                    setImgHead(0, data[0].userImg)
                }

                tv_name_one.text = data[0].username
                tv_ball_one.text = getString(R.string.gifts) + data[0].amount
            }

            // Entries from index 3 onward overwrite placeholders in order. With 5 entries, indexes
            // 3 and 4 replace ranks[0] and ranks[1] (ranks 4 and 5), and ranks 6 to 10 stay as
            // placeholders. rank itself is not copied, so the row number comes from the
            // placeholder position.
            if (data.size > 3) {
                for (index in 3 until data.size) {
                    ranks[index - 3].amount = data[index].amount
                    ranks[index - 3].username = data[index].username
                    ranks[index - 3].userImg = data[index].userImg
                }
            }
            // setData clears and re-adds, so the list always shows the seven rows of ranks.
            adapter.setData(ranks)
        }
    }

    //用户头像
    private fun setImgHead(type: Int, userImg: String) {
        // A non-negative result is only meaningful if USER_ICON is sorted in natural string order
        // and USER_ICON_RID lists its drawables in the same order. A negative result sets nothing,
        // so the slot keeps its previous image.
        val result = Arrays.binarySearch(BgConstant.USER_ICON, userImg)
        if (result >= 0) {
            // type selects the podium slot (0, 1 or 2); any other value changes nothing.
            if (type == 0) {
                img_head_one.setImageResource(BgConstant.USER_ICON_RID[result])
            }
            if (type == 1) {
                img_head_two.setImageResource(BgConstant.USER_ICON_RID[result])
            }
            if (type == 2) {
                img_head_three.setImageResource(BgConstant.USER_ICON_RID[result])
            }

        }
    }

    /**
     * Only the competition button is handled; it closes this screen.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_competition -> {
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * Keeps its own copy of the rows in mData; setData replaces them and addData appends.
     */
    class BallotAdapter(private val context: Context) :
        BaseRecyclerAdapter<BallotViewHolder>() {
        private val mData: MutableList<GiftRankResponse.DataBean.RanksBean> = ArrayList()

        /**
         * A null list is ignored and no refresh is triggered.
         */
        fun addData(data: List<GiftRankResponse.DataBean.RanksBean>?) {
            if (data != null) {
                mData.addAll(data)
                this.notifyDataSetChanged()
            }
        }

        fun setData(data: List<GiftRankResponse.DataBean.RanksBean>?) {
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            isItem: Boolean
        ): BallotViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.ballot_item, parent, false)
            val refreshViewHolder = BallotViewHolder(view)
            // Holders are never recycled, and each position also gets its own view type, so every
            // row keeps its own holder.
            refreshViewHolder.setIsRecyclable(false)
            return refreshViewHolder
        }

        override fun getViewHolder(view: View): BallotViewHolder {
            return BallotViewHolder(view)
        }

        override fun onBindViewHolder(holder: BallotViewHolder, position: Int, isItem: Boolean) {
            holder.tv_userName.text = mData[position].username
            // Zero-padded to two digits: rank 4 shows as "04" and rank 10 as "10".
            holder.tv_num.text = String.format("%02d", mData[position].rank)
            holder.tv_poll.text = mData[position].amount.toString()
            if (TextUtils.isEmpty(mData[position].userImg)) {
                holder.img_head.setImageResource(R.mipmap.icon_head_default)
            } else {
                // Names missing from USER_ICON fall back to the default head image.
                val result = Arrays.binarySearch(BgConstant.USER_ICON, mData[position].userImg)
                if (result >= 0) {
                    holder.img_head.setImageResource(BgConstant.USER_ICON_RID[result])
                } else {
                    holder.img_head.setImageResource(R.mipmap.icon_head_default)
                }
                // Checked after the lookup so that placeholder rows always show the ballot
                // placeholder image, whatever the lookup set.
                if (mData[position].userImg == "icon_ballot_default") {
                    holder.img_head.setImageResource(R.mipmap.icon_ballot_default)
                }
            }
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        /**
         * Returning the position makes every row a distinct view type, so no holder is shared
         * between positions.
         */
        override fun getAdapterItemViewType(position: Int): Int {
            return position
        }
    }
}
