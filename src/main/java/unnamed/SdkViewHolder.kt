package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of the SDK list: description, name and "type / version" views.
 */
class SdkViewHolder(itemView: View, val firstView: View, val secondView: View, val thirdView: View) :
    RecyclerView.ViewHolder(itemView)
