package unnamed

import androidx.recyclerview.widget.RecyclerView

/** The library's adapters and holders are plain RecyclerView ones. */
typealias BaseViewHolder = RecyclerView.ViewHolder
typealias CategoryAdapterBase = RecyclerView.Adapter<BaseViewHolder>
