/*
 * Shows a list of VersionSet items and turns a row tap into a single selection. The holder's
 * callback clears every item's status, sets it on the chosen index, then calls onClick with the
 * bound position.
 */
package com.teltavik.bailing.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.suggest.data.VersionSet

class LanguagePopAdapter : RecyclerView.Adapter<LanguagePopViewHolder>() {

    private val versionSets: ArrayList<VersionSet> = arrayListOf()
    /**
     * Must be assigned before any row callback fires, since reading a lateinit property while it
     * is unset throws.
     */
    lateinit var onClick: (Int) -> Unit
    /**
     * Copies the entries into the adapter's own list, so later additions or removals in the
     * caller's list do not change what is shown.
     */
    fun setData(data: List<VersionSet>) {
        versionSets.clear()
        versionSets.addAll(data)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguagePopViewHolder {
        return LanguagePopViewHolder.from(parent)
    }

    override fun getItemCount(): Int {
        return versionSets.size
    }

    override fun onBindViewHolder(holder: LanguagePopViewHolder, position: Int) {
        holder.bind(versionSets, position) {
            // Clearing every status first leaves exactly one true flag; for example, tapping index
            // 2 after index 0 leaves only item 2 marked. The null assertion throws if the holder
            // passes null.
            versionSets.forEach { it.status = false }
            versionSets[it!!].status = true
            onClick(position)
        }
    }
}
