/*
 * Shows SDK entries in a RecyclerView, inflating one card per row and filling its three text
 * views. Creation checks that the layout holds all three views before building the holder. Binding
 * casts the holder and item back to concrete types, so every list entry must be an SdkInfo.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.teltavik.bailing.R

class SdkUsageAdapter(rn: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, RecyclerView.ViewHolder>(rn) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sdk_usage, parent, false)
        // Tracks which child view was being looked up, for the error message
        var missingId = R.id.text_sdk_description
        // Lookups run in a fixed order (description, name, then type/version), and missingId is
        // set before each one so the thrown message names the first view absent.
        val descriptionView = ViewBindings.findChildViewById<TextView>(view, R.id.text_sdk_description) as TextView?
        if (descriptionView != null) {
            missingId = R.id.text_sdk_name
            val nameView = ViewBindings.findChildViewById<TextView>(view, R.id.text_sdk_name) as TextView?
            if (nameView != null) {
                missingId = R.id.text_sdk_type_version
                val typeVersionView = ViewBindings.findChildViewById<TextView>(view, R.id.text_sdk_type_version) as TextView?
                if (typeVersionView != null) {
                    // The root view is cast to MaterialCardView, so the layout's top element must
                    // be a card.
                    return SdkViewHolder(view as MaterialCardView, descriptionView, nameView, typeVersionView)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SdkViewHolder
        // Type and version show joined, e.g. type X and version 2 appear as "X / 2".
        val item = currentList[position] as SdkInfo
        val binding = viewHolder

        (binding.secondView as TextView).text = item.name
        (binding.thirdView as TextView).text = "${item.type} / ${item.version}"
        (binding.firstView as TextView).text = item.description
    }
}
