/*
 * Shows a ranked leaderboard. Each row gets a rank badge taken from its list position, with
 * distinct styling for the first three. It also shows the name, a count shortened to units of
 * 10,000 with a W suffix, an optional intro, an open or closed library tag and a circular avatar.
 * Tapping a row passes its entry to the click listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.teltavik.bailing.R
import java.text.DecimalFormat

class LeaderboardAdapter(
    private val clickListener: DispatchFunction3
) : ListAdapter<Any, BaseViewHolder>(DiffCallback(1)) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_leaderboard, parent, false)
        return LibraryItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemView = holder.itemView
        // Both casts assume every holder and item come from this adapter, and each item must be a
        // LeaderboardEntry2; anything else throws ClassCastException.
        val vh = holder as LibraryItemViewHolder
        val item = getItem(position) as LeaderboardEntry2
        val isMe = item.isMe
        val libraryVisible = item.libraryVisible
        // The rank comes only from the position, so the submitted list must already be in rank
        // order: position 0 shows rank 1.
        val rank = position + 1
        vh.rankText.visibility = android.view.View.VISIBLE
        vh.rankText.text = itemView.context.getString(R.string.leaderboard_top_format, rank)
        when (rank) {
            1 -> {
                vh.rankText.setBackgroundResource(R.drawable.bg_rank_gold)
                vh.rankText.setTextColor(itemView.context.getColor(R.color.black))
            }
            2 -> {
                vh.rankText.setBackgroundResource(R.drawable.bg_rank_silver)
                vh.rankText.setTextColor(itemView.context.getColor(R.color.black))
            }
            3 -> {
                vh.rankText.setBackgroundResource(R.drawable.bg_rank_bronze)
                vh.rankText.setTextColor(itemView.context.getColor(R.color.white))
            }
            else -> {
                vh.rankText.setBackgroundResource(R.drawable.bg_rank_default)
                vh.rankText.setTextColor(itemView.context.getColor(R.color.white))
            }
        }
        vh.nameText.text = item.name
        // Counts below 10,000 show as they are. Larger counts are divided by 10,000 with at most
        // one decimal, so 12345 becomes 1.2W and 10000 becomes 1W.
        vh.countText.text = if (item.count < 10000) {
            item.count.toString()
        } else {
            DecimalFormat("0.#").format((item.count / 10000.0)) + "W"
        }
        val intro = item.libraryIntro?.trim().orEmpty()
        // Placeholder texts coming from the server are treated as no intro
        val shownIntro = if (intro.isNotEmpty() &&
            !intro.equals("null", ignoreCase = true) &&
            !intro.equals("undefined", ignoreCase = true)
        ) {
            intro
        } else {
            ""
        }
        // Both branches set visibility explicitly because recycled rows keep the state of the
        // entry they showed before.
        if (shownIntro.isNotBlank()) {
            vh.introDivider.visibility = android.view.View.VISIBLE
            vh.introText.visibility = android.view.View.VISIBLE
            vh.introText.text = shownIntro
        } else {
            vh.introDivider.visibility = android.view.View.GONE
            vh.introText.visibility = android.view.View.GONE
        }
        // Every branch sets text, background and colour together so a recycled row never mixes
        // open and closed styling.
        if (libraryVisible) {
            vh.libraryVisibleText.text = itemView.context.getString(R.string.library_visible_open)
            vh.libraryVisibleText.setBackgroundResource(R.drawable.bg_rank_open_green)
            vh.libraryVisibleText.setTextColor(itemView.context.getColor(R.color.white))
        } else {
            vh.libraryVisibleText.text = itemView.context.getString(R.string.library_visible_closed)
            vh.libraryVisibleText.setBackgroundResource(R.drawable.bg_rank_default)
            vh.libraryVisibleText.setTextColor(itemView.context.getColor(R.color.white))
        }
        val avatar = item.avatar
        // Only absolute http or https URLs are fetched. Empty or other values fall back to the
        // default profile icon.
        if (avatar.startsWith("http://") || avatar.startsWith("https://")) {
            // This load bypasses the memory and disk caches, so a changed avatar shows at once.
            Glide.with(itemView).load(avatar)
                .transform(CircleCrop())
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(vh.avatarImage)
        } else {
            // The default icon also goes through Glide so that any pending avatar request on this
            // recycled view is replaced rather than landing later.
            Glide.with(itemView)
                .load(R.drawable.ic_profile)
                .transform(CircleCrop())
                .into(vh.avatarImage)
        }
        // The listener captures the entry bound to this position, and it is rebound on every bind.
        itemView.setOnClickListener { clickListener.invoke(item) }
        // Opacity is reset on each bind so a recycled row always starts fully visible.
        itemView.alpha = 1f
    }
}
