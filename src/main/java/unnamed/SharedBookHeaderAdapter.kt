/*
 * Supplies exactly one header row showing a title and a circular avatar, with an info icon that
 * calls the dispatcher. Title and avatar are plain fields read only at bind time, so changing them
 * has no visible effect until the row is rebound.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.teltavik.bailing.R

class SharedBookHeaderAdapter(
    private val onInfoClick: ActionDispatcher
) : CategoryAdapterBase() {

    var title: String = ""
    var avatar: String = ""
    private var started = false

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_shared_book_header, parent, false)
        return SharedListViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val viewHolder = holder as SharedListViewHolder
        viewHolder.titleText.text = title
        // A blank avatar shows the profile icon directly without starting a Glide request.
        if (avatar.isBlank()) {
            viewHolder.avatarImage.setImageResource(R.drawable.ic_profile)
        } else {
            Glide.with(viewHolder.itemView.context)
                .load(avatar)
                .transform(CircleCrop())
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .into(viewHolder.avatarImage)
        }
        viewHolder.infoImage.setOnClickListener { onInfoClick.invoke() }
    }

    /**
     * Only the first call refreshes the list. Later calls do nothing, so later title or avatar
     * changes need their own notification.
     */
    fun ensureLoaded() {
        if (!started) {
            started = true
            notifyDataSetChanged()
        }
    }
}
